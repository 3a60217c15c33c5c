/*
 * Drives the two video list screens, the theme screen and the web player under Robolectric, with
 * Phone seeding the media store and starting screens. folderScreen and allVideosScreen grant
 * storage and then go through the launcher to reach their screen, so each test must seed its
 * videos before calling them. list and rows then read either list screen the same way. The tests
 * check which files each screen lists, the menu actions, the back press while no ad is loaded, and
 * that a theme picked on the theme screen reaches a list screen on its next resume.
 */
package com.tortavex.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.tortavex.videoplayer.activities.AllVideosActivity;
import com.tortavex.videoplayer.activities.ShowFolderVideosActivity;
import com.tortavex.videoplayer.activities.ThemeActivity;
import com.tortavex.videoplayer.activities.YoutubePlayActivity;
import com.tortavex.videoplayer.javaclasses.MySharedPref;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The launcher, then the row of the first folder.
     */
    static ShowFolderVideosActivity folderScreen() throws Exception {
        // Storage is granted before launching, so the launcher builds its folder list at once
        // instead of asking; clicking child 0 needs at least one seeded video folder.
        Phone.grantStorage();
        ((RecyclerView) Phone.launch().findViewById(R.id.folderRecyclerView)).getChildAt(0).performClick();
        // The intent that the row click started is opened as the activity, so the screen gets the
        // same extras the launcher sent.
        return Phone.open(ShowFolderVideosActivity.class, Phone.started(ShowFolderVideosActivity.class));
    }

    static AllVideosActivity allVideosScreen() throws Exception {
        Phone.grantStorage();
        Phone.launch().findViewById(R.id.allVideosButton).performClick();
        return Phone.open(AllVideosActivity.class, Phone.started(AllVideosActivity.class));
    }

    /**
     * The video list of either list screen.
     */
    static RecyclerView list(Activity screen) {
        View list = screen.findViewById(R.id.folderVideoRecyclerView);
        // Only the folder screen has folderVideoRecyclerView, so a null there means the all-videos
        // screen.
        return (RecyclerView) (list != null ? list : screen.findViewById(R.id.allVideoRecyclerView));
    }

    static List<String> rows(Activity screen) {
        // Each row reads as the name, then " / Size: ", then the size, as the assertions below
        // show.
        return Phone.rows(list(screen), R.id.tvVideoName, R.id.tvVideoSize);
    }

    @Test
    public void folderScreenListsTheVideoFilesDirectlyInItsFolder() throws Exception {
        // 1536 bytes show as "1 Kb": the half kilobyte is dropped, not rounded up.
        File a = Phone.addVideo("Trip", "a.mp4", new byte[1536], 1000);
        Phone.addVideo("Trip", "b.mkv", new byte[2048], 1000);
        // The seeded file's parent is the Trip folder that the extra files go into.
        File folder = a.getParentFile();
        // One file the media store does not know, and some that are no videos by the suffix rule.
        new File(folder, "loose.mp4").createNewFile();
        // Among these extra files, only loose.mp4 is expected in the list: notes.txt is left out
        // by its suffix, e.Mp4 by its case, and sub and its g.mp4 because they are not directly in
        // the folder.
        new File(folder, "notes.txt").createNewFile();
        new File(folder, "e.Mp4").createNewFile();
        new File(folder, "sub").mkdir();
        new File(folder, "sub/g.mp4").createNewFile();

        ShowFolderVideosActivity screen = folderScreen();
        assertEquals("Trip Videos", ((TextView) screen.findViewById(R.id.folderName)).getText().toString());
        // The rows are compared as sets, so their order is not checked. The b row uses the name of
        // the file in the folder that starts with "b-", rather than b.mkv.
        assertEquals(new HashSet<>(Arrays.asList(a.getName() + " / Size: 1 Kb",
                        folder.list((dir, name) -> name.startsWith("b-"))[0] + " / Size: 2 Kb", "loose.mp4 / Size: 0 Kb")),
                new HashSet<>(rows(screen)));

        // A folder that is gone by the time it is opened gives an empty list.
        Intent gone = new Intent().putExtra("path", new File(folder, "gone").getPath());
        // This intent carries only a path, with no folder name.
        assertEquals(0, list(Phone.open(ShowFolderVideosActivity.class, gone)).getAdapter().getItemCount());
    }

    @Test
    public void allVideosScreenListsEachIndexedVideo() throws Exception {
        File a = Phone.addVideo("Trip", "a.mp4", new byte[1536], 1000);
        File c = Phone.addVideo("Home", "c.3gp", new byte[3072], 1000);
        new File(a.getParent(), "loose.mp4").createNewFile();
        // Unlike on the folder screen, loose.mp4 is absent here because the media store does not
        // know it. 3072 bytes give "3 Kb", and this time the order is checked.
        assertEquals(Arrays.asList(a.getName() + " / Size: 1 Kb", c.getName() + " / Size: 3 Kb"), rows(allVideosScreen()));
    }

    @Test
    public void listGridToggleShareAndRecordOnBothListScreens() throws Exception {
        Phone.addVideo("Trip", "a.mp4", new byte[1536], 1000);
        for (Activity screen : new Activity[]{allVideosScreen(), folderScreen()}) {
            View list = list(screen);
            GridView grid = (GridView) screen.findViewById(R.id.allVideoGridView);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.INVISIBLE, grid.getVisibility());
            // The grid icon toggles: the first tap swaps the list for the grid, and the second tap
            // brings the list back.
            Phone.menu(screen, R.mipmap.ic_grid);
            assertEquals(View.INVISIBLE, list.getVisibility());
            assertEquals(View.VISIBLE, grid.getVisibility());
            Phone.menu(screen, R.mipmap.ic_grid);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.INVISIBLE, grid.getVisibility());

            Phone.menu(screen, R.mipmap.ic_share);
            // getNextStartedActivity takes the oldest pending start off the queue, so the recorder
            // check below sees its own intent.
            Intent chooser = shadowOf(Phone.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            // The shared text ends with the app's package as an id parameter.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.tortavex.videoplayer"));

            Phone.menu(screen, R.mipmap.ic_recorder);
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(Phone.app()).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void youtubeUrlPlaysInTheWebPageAndEmptyInputIsRefused() throws Exception {
        Phone.addVideo("Trip", "a.mp4", new byte[1536], 1000);
        String url = "https://www.youtube.com/watch?v=abc";
        for (Activity screen : new Activity[]{allVideosScreen(), folderScreen()}) {
            Phone.menu(screen, R.mipmap.ic_video_library);
            // The text is given as the answer to the prompt that the library menu item opened.
            Phone.answer(url);
            YoutubePlayActivity player = Phone.open(YoutubePlayActivity.class, Phone.started(YoutubePlayActivity.class));
            WebView page = (WebView) player.findViewById(R.id.webView);
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            // The page must load with JavaScript turned on.
            assertTrue(page.getSettings().getJavaScriptEnabled());

            Phone.menu(screen, R.mipmap.ic_video_library);
            Phone.answer("");
            assertEquals("Input Youtube URL", ShadowToast.getTextOfLatestToast());
            // The empty answer only shows a toast; nothing is started, so the queue of started
            // activities stays empty.
            assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        }
    }

    @Test
    public void backWithNoAdLoadedLeavesTheScreen() throws Exception {
        Phone.addVideo("Trip", "a.mp4", new byte[1536], 1000);
        // ThemeActivity is built directly through Robolectric, since its back press is checked the
        // same way as the list screens.
        Activity[] screens = {allVideosScreen(), folderScreen(),
                Robolectric.buildActivity(ThemeActivity.class).setup().get()};
        for (Activity screen : screens) {
            // Clearing the log first makes get(0) the message of this back press.
            ShadowLog.clear();
            // InterstitialAd.isLoaded always returns false here, so back logs the message and
            // leaves instead of showing an ad.
            screen.onBackPressed();
            assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void themePickedOnTheThemeScreenShowsOnTheScreens() throws Exception {
        AllVideosActivity screen = allVideosScreen();
        Phone.menu(screen, R.mipmap.ic_content_copy);
        ThemeActivity themes = Phone.open(ThemeActivity.class, Phone.started(ThemeActivity.class));
        ViewPager pager = (ViewPager) themes.findViewById(R.id.themePager);
        // Page 2 is the third theme, and clicking the second child of the pager's parent picks it.
        pager.setCurrentItem(2);
        ((ViewGroup) pager.getParent()).getChildAt(1).performClick();
        // The pick is stored under "theme" and applied to the theme screen at once.
        assertEquals(R.drawable.three, new MySharedPref(themes).getValue("theme"));
        assertEquals(R.drawable.three, background(themes));

        // Pausing and resuming the earlier screen makes it apply the stored theme again, without a
        // fresh start.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertEquals(R.drawable.three, background(screen));
    }

    static int background(Activity screen) {
        // The drawable's resource id is returned, so the tests compare which picture is set rather
        // than drawable objects.
        return shadowOf(screen.getWindow().getDecorView().getBackground()).getCreatedFromResId();
    }
}
