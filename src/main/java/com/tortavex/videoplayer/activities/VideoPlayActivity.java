/*
 * Plays a list of video paths from the launching intent on a SurfaceView, using a MediaController
 * and a floating menu with buttons for rotation, mini player, subtitles, full screen, crop and
 * repeat. init reads the intent, wires the views and registers the surface callback.
 * surfaceCreated then builds and prepares a MediaPlayer for the entry at videoPosition, onPrepared
 * seeks to position and starts it, and surfaceDestroyed releases it. Swipes seek and change volume
 * or brightness, and a pinch scales the surface. The lock, repeat and full-screen toggles each
 * keep their state as the parity of a counter, and the "orie" preference carries a chosen
 * orientation across players.
 */
package com.tortavex.videoplayer.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.javaclasses.FloatingWindow;
import com.tortavex.videoplayer.javaclasses.MySharedPref;
import com.tortavex.videoplayer.javaclasses.OnSwipeTouchListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own MediaController.MediaPlayerControl, so every controller call goes straight to
 * the current mediaPlayer field, which surfaceCreated replaces and surfaceDestroyed releases.
 */
public class VideoPlayActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    private SurfaceView vidSurface;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder vidHolder;
    private MediaController mediaController;
    private AudioManager am;
    /**
     * Playback offset in milliseconds: saved in onPause and in the instance state, and sought to
     * in onPrepared and surfaceChanged. It is distinct from videoPosition.
     */
    int position = 0;
    /**
     * Index into videoPathList of the video being played. It is set from the intent, moved by the
     * previous and next buttons, and handed to the mini player.
     */
    int videoPosition;
    private Handler handler = new Handler();
    ArrayList<String> videoPathList;
    /**
     * Volume step counter for swipes. It starts at 0 and the swipe handler keeps it within 0..15.
     */
    int vol = 0;
    /**
     * Filled by getDuration whenever the controller asks for it, then passed to the crop screen.
     * It stays 0 until the first call.
     */
    int totalDuration;
    int brightness = 1;
    ImageButton lockButton;
    TextView subtitleText;
    /**
     * The picked subtitle file of the video shown, added again to each new player.
     */
    Uri subtitleUri;
    /**
     * Odd leaves the window not full screen and even makes it full screen. It starts at 1, so the
     * first press turns full screen on.
     */
    int fullscreenno = 1;
    /**
     * Pinch zoom applied to the surface view, clamped to 0.1..5 in scaleListener.
     */
    float scaleFactor = 1.0f;
    ScaleGestureDetector scaleGestureDetector;
    private Matrix matrix = new Matrix();
    RelativeLayout relativeLayout;
    private InterstitialAd mInterstitialAd;
    MySharedPref sharedPref;
    /**
     * Odd means the controls respond and even means the screen is locked. Each tap of lockButton
     * adds one.
     */
    int lockValue = 1;
    /**
     * Odd means repeat is off; even means the completion listener restarts the video.
     */
    int repeatValue = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getSupportActionBar().hide();
        init();
        loadAd();

        // Created after init has set the touch listener. It is read only when a multi-touch event
        // arrives, which happens after onCreate has returned.
        scaleGestureDetector = new ScaleGestureDetector(this, new scaleListener());
    }

    private void init() {
        // The path list and start index are read first, because surfaceCreated uses them once the
        // holder callback below fires.
        getIntentData();
        am = (AudioManager) getSystemService(AUDIO_SERVICE);

        lockButton = findViewById(R.id.lockButton);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 1 a tap gives 2, which is even, so the screen locks and
                // ic_lock_open is shown. A second tap gives 3 and unlocks.
                lockValue++;
                if (lockValue % 2 == 0) {
                    lockButton.setImageResource(R.mipmap.ic_lock_open);
                } else {
                    lockButton.setImageResource(R.mipmap.ic_lock_outline);
                }

            }
        });
        menuButtons();
        sharedPref = new MySharedPref(getApplicationContext());
        // A stored theme of 0 means none is set. Any other value is used as a drawable resource id
        // for the window background.
        if (sharedPref.getValue("theme") != 0) {
            getWindow().getDecorView().setBackgroundResource(sharedPref.getValue("theme"));
        }

        subtitleText = findViewById(R.id.subtitleText);
        vidSurface = findViewById(R.id.surfView);
        vidHolder = vidSurface.getHolder();
        // Registering this activity as the callback is what starts playback, because
        // surfaceCreated builds the player once the surface exists.
        vidHolder.addCallback(this);

        mediaController = new MediaController(this);
        vidSurface.setOnTouchListener(clickFrameSwipeListener);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the list index under "pos" and the millisecond offset under "posi".
        // onRestoreInstanceState reads them back with the same keys.
        outState.putInt("pos", videoPosition);
        outState.putInt("posi", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        videoPosition = savedInstanceState.getInt("pos");
        position = savedInstanceState.getInt("posi");
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void changeOrientation() {
        // Flips against the current configuration and stores the choice in "orie" (1 landscape, 2
        // portrait). surfaceCreated applies it in place of the video's own shape until next,
        // previous or back resets it to 0.
        int orientationIs = getResources().getConfiguration().orientation;
        if (orientationIs == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            sharedPref.putValue("orie", 1);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            sharedPref.putValue("orie", 2);
        }
    }

    public void getIntentData() {
        Intent intent = getIntent();
        videoPathList = intent.getStringArrayListExtra("videolist");
        // Defaults to index 0 when the extra is missing.
        videoPosition = intent.getIntExtra("videoposition", 0);
        Log.e("poso", "" + videoPosition);
    }

    private void setOrientation() {
        // Chooses by the video's pixel size: 1920x1080 gives landscape, while 1080x1920 or a
        // square frame gives portrait, and so does 0x0 when no size is known.
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        if (width > height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Resumes from the saved millisecond offset (0 on a first start) before starting playback
        // and attaching the controller to the surface.
        mediaPlayer.seekTo(position);
        mediaPlayer.start();
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(vidSurface);
        // Posting defers showing the controller to a later turn of the main looper. A failure
        // there is only printed.
        handler.post(new Runnable() {
            public void run() {
                try {
                    mediaController.setEnabled(true);
                    mediaController.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A new MediaPlayer is made each time the surface appears, because surfaceDestroyed releases
     * the old one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Any exception from here on, such as an unreadable path, is caught and printed, and the
        // rest of this setup is skipped.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // The parity of repeatValue decides looping: even restarts the finished player
                    // from the beginning, and odd lets playback stop at the end.
                    if (repeatValue % 2 == 0) {
                        mediaPlayer.start();
                    }
                }
            });


            // The display is set before prepare, so the video frames go to this surface.
            mediaPlayer.setDisplay(vidHolder);
            // Loads the entry at videoPosition. prepare blocks until the file can play.
            mediaPlayer.setDataSource(videoPathList.get(videoPosition));
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A subtitle picked earlier is added again, because the new player has no timed-text
            // source of its own.
            if (subtitleUri != null) {
                showSubtitle();
            }
            // The first listener is next and the second is previous. Both reuse the current player
            // through stop, reset and a fresh data source. Both also clear subtitleUri and the
            // stored orientation, so a later surface creation follows the new video's shape.
            mediaController.setPrevNextListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPosition++;
                    // With three paths, pressing next at index 2 makes 3, which fails this test,
                    // so the index wraps to 0 without loading anything.
                    if (videoPosition < videoPathList.size()) {
                        try {
                            sharedPref.putValue("orie", 0);
                            subtitleUri = null;
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoPathList.get(videoPosition));
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // prepare blocks here, then start plays at once from the beginning,
                            // without seeking to position.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        videoPosition = 0;
                    }

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPosition--;
                    // Moving back from index 0 gives -1, which wraps to the last index, again
                    // without loading anything.
                    if (videoPosition >= 0) {
                        try {
                            sharedPref.putValue("orie", 0);
                            subtitleUri = null;
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoPathList.get(videoPosition));
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        videoPosition = videoPathList.size() - 1;
                    }

                }
            });

            // A stored orientation takes precedence: 1 forces landscape, 2 forces portrait, and 0
            // lets setOrientation follow the video's width and height. Any other value changes
            // nothing.
            if (sharedPref.getValue("orie") != 0) {
                if (sharedPref.getValue("orie") == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (sharedPref.getValue("orie") == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                setOrientation();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reapplies the saved offset each time the surface changes size or format.
        mediaPlayer.seekTo(position);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The controller is hidden first, so that it asks the released player nothing.
        mediaController.hide();
        // Stop, then release, frees the player. The field keeps the released object until
        // surfaceCreated assigns a new one.
        mediaPlayer.stop();
        mediaPlayer.release();

    }

    @Override
    public void onBackPressed() {
        // Resets "orie" so the next video opened follows its own shape, and shows the interstitial
        // if it is ready before closing.
        mediaPlayer.stop();
        sharedPref.putValue("orie", 0);
        showInterstitialAd();
        finish();
        super.onBackPressed();
    }

    public void loadAd() {

        // Loading starts once, from onCreate. showInterstitialAd on back shows the ad only if
        // loading has finished by then.
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

    }

    public void showInterstitialAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
        }

    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        try {
            mediaPlayer.pause();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getDuration() {
        // Caches the length in totalDuration for the crop button each time the controller asks for
        // it.
        totalDuration = mediaPlayer.getDuration();
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Reports no buffered portion, so the controller's seek bar shows none.
        return 0;
    }

    @Override
    public boolean canPause() {
        // All three capability flags are fixed to true, so the controller always offers pause and
        // seeking in both directions.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    protected void onPause() {
        try {
            // Captures the offset before the surface goes away, so onPrepared and surfaceChanged
            // can return to it. An exception from the player is printed, and position keeps its
            // earlier value.
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    private void menuButtons() {

        // Set an icon in the main button

        ImageView icon = new ImageView(this);

        icon.setImageResource(R.mipmap.ic_add);

        relativeLayout = findViewById(R.id.popLayout);

        // The main button opens a circular menu of six sub buttons, built from one shared builder,
        // each with its own icon view.
        FloatingActionButton actionButton = new FloatingActionButton.Builder(this).setContentView(icon).build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        // Set different icons for the sub buttons

        // Orientation

        ImageView orientation = new ImageView(this);
        orientation.setImageResource(R.mipmap.ic_rotate);

        // Mini Player
        ImageView miniIcon = new ImageView(this);
        miniIcon.setImageResource(R.mipmap.ic_fullscreen_exit);

        //Subtitle

        ImageView subtitleIcon = new ImageView(this);
        subtitleIcon.setImageResource(R.mipmap.ic_subtitle);

        //FullScreen

        ImageView fullScreenIcon = new ImageView(this);
        fullScreenIcon.setImageResource(R.mipmap.ic_fullscreen);

        //Crop Video

        ImageView cropVideoIcon = new ImageView(this);
        cropVideoIcon.setImageResource(R.mipmap.ic_crop);

        //Repeat Video

        ImageView repeatVideoIcon = new ImageView(this);
        repeatVideoIcon.setImageResource(R.mipmap.ic_repeat);

        // Build the sub buttons
        SubActionButton orieButton = itemBuilder.setContentView(orientation).build();
        SubActionButton miniButton = itemBuilder.setContentView(miniIcon).build();
        SubActionButton subtitleButton = itemBuilder.setContentView(subtitleIcon).build();
        SubActionButton fullScreenButton = itemBuilder.setContentView(fullScreenIcon).build();
        SubActionButton cropVideoButton = itemBuilder.setContentView(cropVideoIcon).build();
        SubActionButton repeatVideoButton = itemBuilder.setContentView(repeatVideoIcon).build();

        // Add buttons in Action Menu...

        new FloatingActionMenu.Builder(this)
                .addSubActionView(orieButton)
                .addSubActionView(miniButton)
                .addSubActionView(subtitleButton)
                .addSubActionView(fullScreenButton)
                .addSubActionView(cropVideoButton)
                .addSubActionView(repeatVideoButton).attachTo(actionButton).build();

        // Set click listener events

        orieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrientation();
            }
        });

        miniButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The mini player's window is drawn over other apps, which the user allows in
                    // the phone's settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(VideoPlayActivity.this)) {
                        // Sends the user to the overlay permission screen and stops. The mini
                        // player starts only on a later tap, once the permission is granted.
                        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                        return;
                    }
                    // Hands the list and the current index to the floating window service, then
                    // closes this screen.
                    Intent intent = new Intent(VideoPlayActivity.this, FloatingWindow.class);
                    intent.putExtra("pathList", videoPathList);
                    intent.putExtra("position", videoPosition);
                    startService(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        subtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubtitleDialog();
            }
        });

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenOrientation();
            }
        });

        cropVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ending of the file name is checked: "clip.mp4" and "CLIP.MP4" pass,
                // while "clip.Mp4", "clip.3GP" or "clip.mkv" get the toast.
                File file = new File(videoPathList.get(videoPosition));
                if (file.getName().endsWith("3gp") || file.getName().endsWith("mp4") || file.getName().endsWith("MP4")) {
                    Intent intent = new Intent(VideoPlayActivity.this, CropVideoActivity.class);
                    intent.putExtra("videopath", videoPathList.get(videoPosition));
                    // totalDuration holds whatever getDuration last stored, or 0 if the controller
                    // has not asked yet.
                    intent.putExtra("duration",totalDuration);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "File Format Is Not Supported", Toast.LENGTH_SHORT).show();
                }

            }
        });

        repeatVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: from 1 a press gives 2, which is even, so repeat turns on. The next
                // press gives 3 and turns it off.
                repeatValue = repeatValue + 1;
                if (repeatValue % 2 == 0) {
                    Toast.makeText(getApplicationContext(), "Repeat Active", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Repeat De-Active", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    public void fullScreenOrientation() {
        fullscreenno++;
        // From 1, the first press gives 2 and sets FLAG_FULLSCREEN. The next press gives 3 and
        // sets FLAG_FORCE_NOT_FULLSCREEN.
        if (fullscreenno % 2 == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }


    public void showSubtitleDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);


        dialogBuilder.setTitle("Subtitle");

        dialogBuilder.setMessage("Select Subtitle File");

        dialogBuilder.setPositiveButton("File", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(".srt/*");
                Intent i = Intent.createChooser(intent, "File");
                // Request code 5 is matched in onActivityResult to take the chosen file.
                startActivityForResult(i, 5);
            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog b = dialogBuilder.create();

        // Only the two buttons close the dialog; a touch outside it does not.
        b.setCanceledOnTouchOutside(false);
        b.show();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a result without data.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            // On a phone the picker hides this screen: its player is then released, and the one
            // that surfaceCreated makes on return takes the file.
            subtitleUri = data.getData();
            showSubtitle();
        }
    }

    private void showSubtitle() {
        try {
            // Adds the file as a SubRip timed-text source, then selects each timed-text track
            // found, in turn. An exception, for example from a released player, is printed and no
            // subtitle is shown.
            mediaPlayer.addTimedTextSource(this, subtitleUri, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    mediaPlayer.selectTrack(i);
                }
            }
            mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                    // Writes each cue to subtitleText and clears it when the player sends null.
                    subtitleText.setText(text == null ? "" : text.getText());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    OnSwipeTouchListener clickFrameSwipeListener = new OnSwipeTouchListener() {
        @Override
        public void onMove(OnSwipeTouchListener.Direction direction, float diff) {
            // When the screen is locked (even lockValue), every swipe is ignored.
            if (lockValue % 2 != 0) {
                if (direction == Direction.LEFT) {
                    if (mediaController != null) {
                        mediaController.show();
                    }
                    // Each left or right swipe step seeks 5 seconds: at 12000 ms a left swipe goes
                    // to 7000 and a right one to 17000.
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 5000);
                } else if (direction == Direction.RIGHT) {
                    if (mediaController != null) {
                        mediaController.show();
                    }
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 5000);
                } else if (direction == Direction.UP) {

                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    if (mediaController != null) {
                        mediaController.show();
                    }

                    // Left half of the screen controls volume, right half brightness
                    if (initialX < width / 2) {

                        // Raises the counter by one per step and caps it at 15, so further up
                        // swipes at 15 change nothing. The value is set as the music stream volume
                        // with no flags.
                        vol = vol + 1;
                        if (vol > 15) {
                            vol = 15;
                        }

                        am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);


                    } else {

                        WindowManager.LayoutParams layout = getWindow().getAttributes();
                        // An up swipe on the right half sets the window brightness to brightness,
                        // which is 1, the top of the 0..1 range.
                        layout.screenBrightness = brightness;
                        getWindow().setAttributes(layout);

                    }


                } else if (direction == Direction.DOWN) {

                    {
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;

                        if (mediaController != null) {
                            mediaController.show();
                        }

                        if (initialX < width / 2) {
                            // Lowers the counter by one per step, floored at 0.
                            vol = vol - 1;
                            if (vol <= 0) {
                                vol = 0;
                            }

                            am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);


                        } else {

                            WindowManager.LayoutParams layout = getWindow().getAttributes();
                            // A down swipe on the right half sets the window brightness to 1/255,
                            // about 0.004, near the bottom of the 0..1 range.
                            layout.screenBrightness = brightness / 255.0f;
                            getWindow().setAttributes(layout);

                        }


                    }
                }
            }

        }

        @Override
        public void onClick() {
            // A tap shows the controller when unlocked; when locked, it only reports the lock.
            if (lockValue % 2 != 0) {
                if (mediaController != null) {
                    mediaController.show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Screen Locked", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAfterMove() {
        }

        @Override
        public void onMultiTouch(MotionEvent event) {
            // Pinch zoom also respects the lock.
            if (lockValue % 2 != 0) {
                scaleGestureDetector.onTouchEvent(event);
            }

        }

        @Override
        public void onBeforeMove(OnSwipeTouchListener.Direction direction) {
        }

    };

    private class scaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Multiplies in each step's ratio, then clamps: at 4.0, a ratio of 1.5 would give 6.0,
            // which becomes 5.0.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
            matrix.setScale(scaleFactor, scaleFactor);
            // The view scales around its centre by default, so zooming enlarges or shrinks the
            // picture in place.
            vidSurface.setScaleX(scaleFactor);
            vidSurface.setScaleY(scaleFactor);
            return true;
        }
    }

}
