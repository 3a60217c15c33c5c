/*
 * Plays a video in a small draggable overlay window that floats above other apps. onCreate builds
 * the window: a translucent layout holding a full-size SurfaceView, a close button and a button
 * that reopens the video in VideoPlayActivity. onStartCommand then reads the path list and index
 * from the intent into fields and registers the surface callback. When the surface exists,
 * surfaceCreated builds and prepares the MediaPlayer on it, and surfaceDestroyed stops and
 * releases it. Dragging the layout moves the window, and touching the video toggles pause.
 */
package com.tortavex.videoplayer.javaclasses;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.activities.VideoPlayActivity;

import java.util.ArrayList;

public class FloatingWindow extends Service implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    WindowManager wm;
    RelativeLayout floatingLayout;
    WindowManager. LayoutParams parameters;
    ScaleGestureDetector scaleGestureDetector;
    Button stop, resumer;
    SurfaceView vidSurface;
    private SurfaceHolder vidHolder;
    private MediaPlayer mediaPlayer;
    Uri uri;
    /**
     * position and videoPaths are set in onStartCommand and handed back unchanged to
     * VideoPlayActivity by the resume button.
     */
    int position;
    ArrayList<String> videoPaths;
    /**
     * Records what playPause last did: true after pause(), false after start(). Starting at false
     * means the player is treated as playing.
     */
    Boolean paused = false;

    float  scale = 1f;
    private Matrix matrix = new Matrix();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives clients no binder; the service is driven through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

       miniScreenSetup();
    }

    private void miniScreenSetup() {

        try {

            wm = (WindowManager)getSystemService(WINDOW_SERVICE);
            scaleGestureDetector = new ScaleGestureDetector(this, new scaleListener());

            floatingLayout = new RelativeLayout(this);
            floatingLayout.setBackgroundColor(Color.RED);

            RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 400);
            // This replaces the red set just above: an alpha of 66 out of 255 makes the red
            // backdrop mostly see-through.
            floatingLayout.setBackgroundColor(Color.argb(66, 255, 0, 0));
            floatingLayout.setLayoutParams(layoutParameters);

            // The window is 550 by 400 pixels. TYPE_APPLICATION_OVERLAY is used from Android O on,
            // where TYPE_PHONE is not accepted for app overlays, and either type needs the
            // draw-over-other-apps permission. FLAG_NOT_FOCUSABLE keeps key presses going to the
            // app underneath.
            parameters  = new WindowManager. LayoutParams(
                    550,
                    400,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            // With CENTER gravity, x and y are offsets from the screen centre, so 0,0 opens the
            // window centred. The drag code moves the window by changing these offsets.
            parameters.gravity = Gravity.CENTER;
            parameters.x = 0;
            parameters.y = 0;

            stop = new Button(this);
            stop.setBackgroundResource(R.mipmap.ic_close);
            RelativeLayout.LayoutParams btnParameters = new RelativeLayout.LayoutParams(50, 50);
            btnParameters.setMargins(10, 10, 10, 10);
            stop.setLayoutParams(btnParameters);

            resumer = new Button(this);
            resumer.setBackgroundResource(R.mipmap.ic_rotate_yellow);
            RelativeLayout.LayoutParams resumerParameters = new RelativeLayout.LayoutParams(40, 40);
            // No RelativeLayout rules are set, so both buttons sit at the top-left corner and only
            // their margins separate them. The close button spans 10 to 60 pixels down, and a top
            // margin of 80 puts this button below it.
            resumerParameters.setMargins(10, 80, 10, 10);
            resumer.setLayoutParams(resumerParameters);

            vidSurface = new SurfaceView(this);
            ViewGroup.LayoutParams videoParameters = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vidSurface.setLayoutParams(videoParameters);

            // The surface is added first, so it is drawn beneath the two buttons.
            floatingLayout.addView(vidSurface);
            floatingLayout.addView(stop);
            floatingLayout.addView(resumer);

            wm.addView(floatingLayout, parameters);

        }catch (Exception e){
            e.printStackTrace();
            // No window could be shown, so the service has nothing to do.
            stopSelf();
        }

        floatingLayout.setOnTouchListener(new View.OnTouchListener() {

            double x, y;
            double pressedX, pressedY;
            // updatedParameters is the same object as parameters, so each move changes the
            // window's stored position and the next drag starts where the last one ended.
            WindowManager. LayoutParams updatedParameters = parameters;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                scaleGestureDetector.onTouchEvent(event);

                switch (event.getAction()){

                    case MotionEvent.ACTION_DOWN:

                        // On press, the window offset and the finger's screen position are saved.
                        // Raw coordinates are used because the window itself moves under the
                        // finger.
                        x = updatedParameters.x;
                        y = updatedParameters.y;

                        pressedX = event.getRawX();
                        pressedY = event.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The new offset is the start offset plus the finger's travel. For
                        // example, pressing at raw 300,500 with the window at 0,0 and moving to
                        // 350,520 places the window at 50,20.
                        updatedParameters.x = (int) (x + (event.getRawX() -pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

                        wm.updateViewLayout(floatingLayout, updatedParameters);

                        break;
                }
                return false;
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    // Removing the view detaches the surface, so surfaceDestroyed stops and
                    // releases the player before the service ends.
                    wm.removeView(floatingLayout);
                    stopSelf();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        resumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The list and index go out under the keys videolist and videoposition, which
                    // differ from the pathList and position keys this service reads.
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service.
                    Intent intent = new Intent(FloatingWindow.this, VideoPlayActivity.class);
                    intent.putExtra("videolist", videoPaths);
                    intent.putExtra("videoposition", position);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    wm.removeView(floatingLayout);
                    stopSelf();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        vidSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                playPause();

                // Returning false leaves the event unconsumed, so the layout's drag listener also
                // receives the press.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {


            // An intent without pathList, a null intent or a position outside the list throws
            // here. The exception is caught and no surface callback is registered. The index
            // defaults to 0.
            videoPaths = intent.getStringArrayListExtra("pathList");
            position = intent.getIntExtra("position", 0);

            uri = Uri.parse(videoPaths.get(position));

            // The callback is added only after uri is set, because surfaceCreated reads uri to
            // build the player.
            vidHolder = vidSurface.getHolder();
            vidHolder.addCallback(this);

        }catch (Exception e){
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        try {

            mediaPlayer.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        try {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(vidHolder);
            mediaPlayer.setDataSource(String.valueOf(uri));
            // prepare() is synchronous and blocks this thread until the source is ready. A missing
            // or unreadable file throws, and the exception is caught and logged.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The player is stopped and released when the surface goes away.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    private void playPause(){

        // A touch before the player exists throws inside the try, so paused keeps its value.
        try {
            if (paused) {

                mediaPlayer.start();

                paused = false;
            } else {
                mediaPlayer.pause();

                paused = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class scaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning true marks each scale step as handled, so the detector measures the next
            // factor from this event. Nothing is resized here.
            return true;
        }
    }

}
