/*
 * Robolectric tests of the video player opened from the folder screen. Setup indexes three dummy
 * videos and records each length by path, so tests can map the player's path list back to lengths.
 * play taps a list row, builds the VideoPlayActivity that tap requested through a controller kept
 * for pause, resume and recreate, and creates its surface. Gestures reach the surface as synthetic
 * MotionEvents, and private fields such as mediaPlayer and the MediaController's next and previous
 * listeners are read by reflection. The last test follows the floating mini player service the
 * player starts and the intent that service sends back.
 */
package com.tortavex.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.MediaController;
import android.widget.TextView;

import com.tortavex.videoplayer.activities.ShowFolderVideosActivity;
import com.tortavex.videoplayer.activities.VideoPlayActivity;
import com.tortavex.videoplayer.javaclasses.FloatingWindow;
import com.tortavex.videoplayer.javaclasses.MySharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Path to decoder length in ms; length(i) looks a video up through paths, so no test depends
     * on the order the player receives.
     */
    Map<String, Integer> lengths = new HashMap<>();
    ShowFolderVideosActivity folder;
    ArrayList<String> paths;
    ActivityController<VideoPlayActivity> controller;
    VideoPlayActivity player;
    SurfaceView surface;

    @Before
    public void folderOfThreeVideos() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Lengths are 20000, 30000 and 40000 ms for i = 0, 1, 2, each given both to this map
            // and to the shadow decoder.
            lengths.put(Phone.addVideo("Trip", "v" + i + ".mp4", new byte[1536], 20000 + 10000 * i).getPath(), 20000 + 10000 * i);
        }
        folder = ScreensTest.folderScreen();
    }

    /**
     * Taps the list's row, opens the player it asks for and creates its surface.
     */
    void play(int row) {
        ((RecyclerView) folder.findViewById(R.id.folderVideoRecyclerView)).getChildAt(row).performClick();
        Intent intent = Phone.started(VideoPlayActivity.class);
        paths = intent.getStringArrayListExtra("videolist");
        // Built by hand rather than with Phone.open so the same controller can later pause, resume
        // and recreate the activity.
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        showPlayer();
    }

    void showPlayer() {
        player = controller.get();
        surface = (SurfaceView) player.findViewById(R.id.surfView);
        Phone.createSurface(surface);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        Phone.touch(surface, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Ten equal moves with the main looper idled after each, so the screen sees the finger
        // travel gradually and queued work runs between moves.
        for (int i = 1; i <= 10; i++) {
            Phone.touch(surface, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
            Phone.idle();
        }
        Phone.touch(surface, MotionEvent.ACTION_UP, toX, toY);
        Phone.idle();
    }

    void seek(int ms) {
        player.seekTo(ms);
        Phone.idle();
    }

    /**
     * The player's seeks take effect on the main looper, and playback goes on meanwhile.
     */
    void assertAt(int ms) {
        // A 200 ms margin either way, e.g. 4850 passes for 5000.
        assertEquals(ms, player.getCurrentPosition(), 200);
    }

    void tap() {
        // A zero-length drag: down, ten moves and up all at one point, which reaches the screen as
        // a tap, not a swipe.
        drag(100, 100, 100, 100);
    }

    /**
     * Two fingers on a line through (160, 200), moving apart from fromSpan to toSpan.
     */
    void pinch(float fromSpan, float toSpan) {
        // The first finger goes down alone at the left end of the starting span, e.g. 160 - 100 =
        // 60 for a span of 200.
        Phone.touch(surface, MotionEvent.ACTION_DOWN, 160 - fromSpan / 2, 200);
        for (int step = 0; step <= 4; step++) {
            float span = fromSpan + (toSpan - fromSpan) * step / 4;
            // Step 0 is the second finger going down, with pointer index 1 packed into the action
            // bits. Later steps are two-pointer moves, with spans 200, 225, 250, 275, 300 for
            // pinch(200, 300).
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int f = 0; f < 2; f++) {
                fingers[f].id = f;
                // Fingers sit symmetrically about x = 160, at 160 - span/2 and 160 + span/2, so
                // only the span changes.
                at[f].x = 160 + (f == 0 ? -span : span) / 2;
                at[f].y = 200;
            }
            // Event time grows 20 ms per step and the pointer count is 2.
            surface.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        Phone.touch(surface, MotionEvent.ACTION_UP, 160, 200);
    }

    int length(int index) {
        return lengths.get(paths.get(index));
    }

    MediaController mediaController() {
        // The field name must match the activity's private field, or the lookup fails at run time.
        return ReflectionHelpers.getField(player, "mediaController");
    }

    /**
     * Invokes the controller's private listener directly, as a press of its next or previous
     * button would.
     */
    void next(String listener) {
        ((View.OnClickListener) ReflectionHelpers.getField(mediaController(), listener)).onClick(null);
    }

    @Test
    public void rowOrTileOpensThePlayerOnThatVideo() {
        GridView grid = (GridView) folder.findViewById(R.id.allVideoGridView);
        // Laying the grid out first creates its tiles, so child 2 exists to click.
        Phone.rows(grid, R.id.tvVideoName);
        grid.getChildAt(2).performClick();
        Intent intent = Phone.started(VideoPlayActivity.class);
        assertEquals(2, intent.getIntExtra("videoposition", -1));
        assertEquals(3, intent.getStringArrayListExtra("videolist").size());

        play(1);
        // The player received exactly the three indexed paths.
        assertEquals(new java.util.HashSet<>(paths), lengths.keySet());
        assertEquals(1, controller.getIntent().getIntExtra("videoposition", -1));
        assertTrue(player.isPlaying());
        // Duration identifies the loaded video, since each length was registered with the shadow
        // decoder for one path.
        assertEquals(length(1), player.getDuration());
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        play(0);
        next("mNextListener");
        assertEquals(length(1), player.getDuration());
        next("mPrevListener");
        assertEquals(length(0), player.getDuration());
        // Before the first and past the last nothing new is loaded.
        next("mPrevListener");
        assertEquals(length(0), player.getDuration());
        next("mNextListener");
        assertEquals(length(0), player.getDuration());
        next("mNextListener");
        assertEquals(length(1), player.getDuration());
        assertTrue(player.isPlaying());
    }

    @Test
    public void repeatPlaysAgainAtTheEnd() {
        play(0);
        Phone.menu(player, R.mipmap.ic_repeat);
        assertEquals("Repeat Active", ShadowToast.getTextOfLatestToast());
        // Moves the main looper's clock 100 ms past the video's end, e.g. 20100 ms for the 20 s
        // clip, so completion has been reached.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(length(0) + 100));
        assertTrue(player.isPlaying());

        Phone.menu(player, R.mipmap.ic_repeat);
        assertEquals("Repeat De-Active", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(length(0) + 100));
        assertFalse(player.isPlaying());
    }

    @Test
    public void orientationAndFullScreenButtonsThenBackStops() {
        play(0);
        MySharedPref pref = new MySharedPref(player);
        Phone.menu(player, R.mipmap.ic_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Landscape is also saved as 1 under orie; pressing back resets it to 0 below.
        assertEquals(1, pref.getValue("orie"));

        Phone.menu(player, R.mipmap.ic_fullscreen);
        int flags = player.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Phone.menu(player, R.mipmap.ic_fullscreen);
        flags = player.getWindow().getAttributes().flags;
        // The second press does more than clear FLAG_FULLSCREEN: it sets
        // FLAG_FORCE_NOT_FULLSCREEN.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);

        // Cleared so the first TAG entry read below is the one written while back is handled.
        ShadowLog.clear();
        player.onBackPressed();
        assertFalse(player.isPlaying());
        assertEquals(0, pref.getValue("orie"));
        assertTrue(player.isFinishing());
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void videoAndTimeOutliveARestart() {
        play(1);
        // Moving to video 2 (40 s) before seeking shows that a restart keeps the current list
        // position, not the intent's videoposition of 1.
        next("mNextListener");
        seek(5000);
        // Hidden, the screen releases its player; shown again, it plays on with a new one.
        MediaPlayer hidden = ReflectionHelpers.getField(player, "mediaPlayer");
        // Pause comes before surface destruction, the order a phone uses.
        controller.pause();
        Phone.destroySurface(surface);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(hidden).getState());
        controller.resume();
        Phone.createSurface(surface);
        assertEquals(length(2), player.getDuration());
        assertAt(5000);
        // recreate builds a new activity, so showPlayer fetches it and creates its new surface.
        controller.recreate();
        showPlayer();
        assertEquals(length(2), player.getDuration());
        assertAt(5000);
    }

    @Test
    public void swipesSeekAndSetVolumeAndBrightnessTapShowsAndPinchZooms() {
        play(2);
        seek(20000);
        drag(200, 200, 75, 200);
        assertAt(5000);
        drag(75, 200, 200, 200);
        assertAt(20000);

        AudioManager audio = (AudioManager) player.getSystemService(Activity.AUDIO_SERVICE);
        drag(50, 300, 50, 215);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(50, 300, 50, 350);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        drag(300, 300, 300, 250);
        // An upward drag at x = 300 brings brightness to the full 1.0; a downward one brings it to
        // its lowest, 1/255.
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(300, 300, 300, 350);
        assertEquals(1 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);

        mediaController().hide();
        tap();
        assertTrue(mediaController().isShowing());

        pinch(200, 300);
        assertTrue(surface.getScaleX() > 1.1f);
        // Both axes scale by the same factor, so the video keeps its aspect.
        assertEquals(surface.getScaleX(), surface.getScaleY(), 0f);
    }

    @Test
    public void lockBlocksTapsSwipesAndPinches() {
        play(2);
        player.findViewById(R.id.lockButton).performClick();
        mediaController().hide();
        tap();
        assertEquals("Screen Locked", ShadowToast.getTextOfLatestToast());
        assertFalse(mediaController().isShowing());
        seek(20000);
        drag(200, 200, 75, 200);
        assertAt(20000);
        pinch(200, 300);
        assertEquals(1f, surface.getScaleX(), 0f);
    }

    @Test
    public void pickedSubtitleFileShowsOverTheVideo() throws Exception {
        play(0);
        // Written beside the first video, in the same folder.
        File srt = new File(new File(paths.get(0)).getParent(), "a.srt");
        FileWriter writer = new FileWriter(srt);
        writer.write("1\n00:00:01,000 --> 00:00:02,000\nHello\n");
        writer.close();
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");

        Phone.menu(player, R.mipmap.ic_subtitle);
        // The subtitle button first shows a dialog; the file picker starts only after its positive
        // button is pressed.
        Phone.answer(null);
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(5, pick.requestCode);
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick selects no timed-text track, so -1 is returned.
        assertEquals(-1, mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));

        // On a phone the picker hides the player, whose surface goes and comes back.
        Phone.destroySurface(surface);
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));
        Phone.createSurface(surface);
        // Read again because the surface cycle can leave a different MediaPlayer in the field, as
        // the restart test shows.
        mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        assertTrue(mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) >= 0);
        // The registered listener is called by hand, standing in for the decoder reaching the cue;
        // its text must reach subtitleText.
        MediaPlayer.OnTimedTextListener listener = ReflectionHelpers.getField(mediaPlayer, "mOnTimedTextListener");
        listener.onTimedText(mediaPlayer, new TimedText("Hello", null));
        assertEquals("Hello", ((TextView) player.findViewById(R.id.subtitleText)).getText().toString());
    }

    /**
     * Views added through this context's window manager; the tests take the last one as the mini
     * player's window.
     */
    static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void miniPlayerPlaysPausesMovesClosesAndLeadsBack() {
        play(1);
        // Drawing over other apps is first allowed in the phone's settings.
        Phone.menu(player, R.mipmap.ic_fullscreen_exit);
        // Without overlay permission the button opens that system setting and the player stays
        // open.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(Phone.app()).getNextStartedActivity().getAction());
        assertFalse(player.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        Phone.menu(player, R.mipmap.ic_fullscreen_exit);
        assertTrue(player.isFinishing());
        Intent intent = shadowOf(Phone.app()).getNextStartedService();

        // Built from the service intent the player started, then created and sent one start
        // command.
        FloatingWindow mini = Robolectric.buildService(FloatingWindow.class, intent).create().startCommand(0, 1).get();
        ViewGroup window = (ViewGroup) windows(mini).get(windows(mini).size() - 1);
        // Laid out at 550x400 so the touches at (300, 200) and (360, 230) fall inside it.
        window.measure(View.MeasureSpec.makeMeasureSpec(550, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 550, 400);
        Phone.createSurface((SurfaceView) window.getChildAt(0));
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(mini, "mediaPlayer");
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(length(1), mediaPlayer.getDuration());

        // A down and up in one place pauses; after the drag that follows, it is playing again.
        Phone.touch(window, MotionEvent.ACTION_DOWN, 300, 200);
        Phone.touch(window, MotionEvent.ACTION_UP, 300, 200);
        assertFalse(mediaPlayer.isPlaying());
        Phone.touch(window, MotionEvent.ACTION_DOWN, 300, 200);
        Phone.touch(window, MotionEvent.ACTION_MOVE, 360, 230);
        Phone.touch(window, MotionEvent.ACTION_UP, 360, 230);
        assertTrue(mediaPlayer.isPlaying());
        WindowManager.LayoutParams where = (WindowManager.LayoutParams) window.getLayoutParams();
        // The window's offset matches the finger's travel: 360 - 300 = 60 and 230 - 200 = 30.
        assertEquals(60, where.x);
        assertEquals(30, where.y);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, where.type);

        // Child 1 removes the window; on a fresh service, child 2 removes it and reopens the
        // player on the same list at position 1.
        window.getChildAt(1).performClick();
        assertFalse(windows(mini).contains(window));

        mini = Robolectric.buildService(FloatingWindow.class, intent).create().startCommand(0, 1).get();
        window = (ViewGroup) windows(mini).get(windows(mini).size() - 1);
        window.getChildAt(2).performClick();
        assertFalse(windows(mini).contains(window));
        Intent back = Phone.started(VideoPlayActivity.class);
        assertEquals(paths, back.getStringArrayListExtra("videolist"));
        assertEquals(1, back.getIntExtra("videoposition", -1));
    }
}
