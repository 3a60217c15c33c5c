/*
 * Checks the launcher's folder list and its storage-permission flow, with all data seeded through
 * Phone. The first test builds folders with known contents and follows both ways onward from the
 * launcher. The second launches without the grant and answers the request in turn with a denial, a
 * grant and a never-ask denial.
 */
package com.tortavex.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.tortavex.videoplayer.activities.AllVideosActivity;
import com.tortavex.videoplayer.activities.ShowFolderVideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherListsFoldersAndLeadsOn() throws Exception {
        // A folder that is gone since it was indexed is left out, and the others are still listed.
        File gone = Phone.addVideo("Gone", "x.mp4", new byte[3000], 1000);
        // Deleting the file and then its now-empty folder leaves an index entry whose folder no
        // longer exists.
        gone.delete();
        gone.getParentFile().delete();
        File a = Phone.addVideo("Trip", "a.mp4", new byte[3000], 1000);
        Phone.addVideo("Trip", "b.mkv", new byte[3000], 1000);
        Phone.addVideo("Home", "c.3gp", new byte[3000], 1000);
        // The folder named "0" is listed as "Internal Storage" below.
        Phone.addVideo("0", "d.mp4", new byte[3000], 1000);
        // Counted by suffix, case-sensitive, among the folder's own files.
        new File(a.getParent(), "notes.txt").createNewFile();
        new File(a.getParent(), "e.Mp4").createNewFile();
        // Trip's count of 3 is its two seeded videos plus one of these three loose files.
        new File(a.getParent(), "f.MKV").createNewFile();
        Phone.grantStorage();

        Activity start = Phone.launch();
        RecyclerView folders = (RecyclerView) start.findViewById(R.id.folderRecyclerView);
        // Gone is absent, and the rows come in the order Trip, Home, Internal Storage.
        assertEquals(Arrays.asList("Trip / 3 videos", "Home / 1 videos", "Internal Storage / 1 videos"),
                Phone.rows(folders, R.id.tvName, R.id.tvTotalVideos));

        start.findViewById(R.id.allVideosButton).performClick();
        // This fails unless the button click started the all-videos screen.
        Phone.started(AllVideosActivity.class);

        folders.getChildAt(0).performClick();
        Intent folder = Phone.started(ShowFolderVideosActivity.class);
        // The first row is Trip, and its intent carries Trip's folder path and the title shown on
        // the folder screen.
        assertEquals(a.getParent(), folder.getStringExtra("path"));
        assertEquals("Trip Videos", folder.getStringExtra("foldername"));
    }

    @Test
    public void withoutPermissionAsksBuildsOnGrantAndAsksAgainOnDenialUnlessToldNever() throws Exception {
        Phone.addVideo("Trip", "a.mp4", new byte[3000], 1000);
        Activity start = Phone.launch();
        RecyclerView folders = (RecyclerView) start.findViewById(R.id.folderRecyclerView);
        ShadowActivity phone = shadowOf(start);
        ShadowActivity.PermissionsRequest request = phone.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // No adapter means the list was not built while the grant is missing.
        assertEquals(null, folders.getAdapter());

        // After a plain denial the phone would show its dialog again.
        shadowOf(Phone.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With the rationale flag set, a denial makes the screen ask again with a new request for
        // the same permission.
        Phone.answerPermission(start, false);
        assertNotSame(request, phone.getLastRequestedPermission());
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(phone.getLastRequestedPermission().requestedPermissions));
        assertEquals(null, folders.getAdapter());

        // Granting builds the list right away on the same screen.
        Phone.answerPermission(start, true);
        assertEquals(Arrays.asList("Trip / 1 videos"), Phone.rows(folders, R.id.tvName, R.id.tvTotalVideos));

        // Told never to ask again, the phone denies at once: the screen stops asking.
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Phone.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        start = Phone.launch();
        request = shadowOf(start).getLastRequestedPermission();
        Phone.answerPermission(start, false);
        // Getting back the same request object shows that no new request was made.
        assertSame(request, shadowOf(start).getLastRequestedPermission());
    }
}
