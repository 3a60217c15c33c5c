/*
 * Opens a video trimmer for the video path passed in the intent and saves trimmed output to a
 * "crop videos" folder on external storage. The screen closes when a trim finishes or is
 * cancelled.
 */
package com.tortavex.videoplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tortavex.videoplayer.R;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class CropVideoActivity extends AppCompatActivity {

    /**
     * Filled from the intent's "duration" extra, which defaults to 30 when the extra is absent.
     */
    int duration;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_video);
        getSupportActionBar().hide();
        // This must run before the trimmer is configured, because path and duration are read from
        // the fields it fills.
        getIntentData();
        File f = new File(Environment.getExternalStorageDirectory() + "/crop videos/");
        // mkdir creates only the last folder level, and its result is not checked.
        if (!f.exists()) f.mkdir();
        try {
            K4LVideoTrimmer videoTrimmer = findViewById(R.id.timeLine);
            // The maximum trim length is 50 below the passed duration: a duration of 120 gives 70.
            videoTrimmer.setMaxDuration(duration-50);
            videoTrimmer.setDestinationPath(Environment.getExternalStorageDirectory()+"/crop videos/");

            if (videoTrimmer != null) {
                videoTrimmer.setVideoURI(Uri.parse(path));
            }
            // Both outcomes just close the screen; the resulting uri is not used here.
            videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
                @Override
                public void getResult(final Uri uri) {
                    finish();
                }

                @Override
                public void cancelAction() {
                    finish();
                }
            });
        } catch (Exception ex) {
            // Any exception during setup is only logged, and the screen stays open.
            Log.e("Exception", "" + ex);
        }
    }

    public void getIntentData() {
        Intent intent = getIntent();
        path = intent.getStringExtra("videopath");
        duration = intent.getIntExtra("duration", 30);
    }
}
