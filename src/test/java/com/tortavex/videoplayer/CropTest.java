/*
 * Robolectric tests of the player's crop menu action. Setup indexes a real three-second mp4 and a
 * zero-filled mkv in folder Trip, then opens the all-videos screen. play taps a row, opens the
 * player that tap asked for and creates its surface. One test cancels a crop, then saves one and
 * reads the saved copy's tracks back with mp4parser; the other expects a refusal toast and no crop
 * screen for the non-mp4.
 */
package com.tortavex.videoplayer;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.tortavex.videoplayer.activities.AllVideosActivity;
import com.tortavex.videoplayer.activities.CropVideoActivity;
import com.tortavex.videoplayer.activities.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    AllVideosActivity screen;

    @Before
    public void aRealMp4AndAnMkv() throws Exception {
        // clip.mp4: 3 s of 16x16 video at 5 frames a second, a key frame each second, and a sound track.
        Phone.addVideo("Trip", "clip.mp4", Files.readAllBytes(Paths.get("src/test/resources/clip.mp4")), 3000);
        // Zero bytes can't be decoded, but addVideo still gives the shadow decoder a 3000 ms
        // length for this path.
        Phone.addVideo("Trip", "d.mkv", new byte[1536], 3000);
        screen = ScreensTest.allVideosScreen();
    }

    VideoPlayActivity play(int row) {
        ((RecyclerView) screen.findViewById(R.id.allVideoRecyclerView)).getChildAt(row).performClick();
        VideoPlayActivity player = Phone.open(VideoPlayActivity.class, Phone.started(VideoPlayActivity.class));
        Phone.createSurface((SurfaceView) player.findViewById(R.id.surfView));
        return player;
    }

    @Test
    public void cropCancelsOrSavesAShorterCopyInCropVideos() throws Exception {
        Phone.menu(play(0), R.mipmap.ic_crop);
        // Kept and opened twice, so the cancel and the save start from the same crop request.
        android.content.Intent intent = Phone.started(CropVideoActivity.class);
        File cropVideos = new File(Environment.getExternalStorageDirectory(), "crop videos");

        CropVideoActivity crop = Phone.open(CropVideoActivity.class, intent);
        ((ViewGroup) crop.findViewById(R.id.timeLine)).getChildAt(2).performClick();
        // Tapping the time line's third child finishes the screen and writes nothing to crop
        // videos.
        assertTrue(crop.isFinishing());
        assertEquals(0, cropVideos.list().length);

        crop = Phone.open(CropVideoActivity.class, intent);
        ((ViewGroup) crop.findViewById(R.id.timeLine)).getChildAt(1).performClick();
        assertTrue(crop.isFinishing());
        File[] cut = cropVideos.listFiles();
        assertEquals(1, cut.length);
        List<Track> tracks = MovieCreator.build(cut[0].getPath()).getTracks();
        assertEquals(2, tracks.size());
        for (Track track : tracks) {
            // Track length in seconds is duration over timescale, e.g. 2700 units at 1000 per
            // second gives 2.7 s; the lower bound keeps the cut close to the 3 s source.
            double seconds = track.getDuration() / (double) track.getTrackMetaData().getTimescale();
            // The player's length less 50 ms is the longest cut.
            assertTrue(seconds > 2.5 && seconds <= 2.95);
        }
    }

    @Test
    public void otherFormatsAreNotCropped() {
        Phone.menu(play(1), R.mipmap.ic_crop);
        assertEquals("File Format Is Not Supported", ShadowToast.getTextOfLatestToast());
        // play already took the player's intent off the started list, so null means nothing more
        // was started.
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }
}
