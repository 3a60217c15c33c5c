/*
 * Shows the launcher screen without an action bar and adds the folder-list fragment to its
 * folderFragment container. The stored "theme" preference, when set, becomes the window background
 * on create and again on every resume, so a theme saved on another screen shows on return.
 * allVideosButton starts the all-videos screen.
 */
package com.tortavex.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.fragments.AllFoldersFragment;
import com.tortavex.videoplayer.javaclasses.MySharedPref;

/**
 * The launcher: hosts the folder list and leads on to the all-videos screen.
 */
public class MainActivity extends AppCompatActivity implements AllFoldersFragment.OnFragmentInteractionListener {

    MySharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        sharedPref = new MySharedPref(getApplicationContext());
        // Only a non-zero stored value is applied, as a drawable resource id; 0 leaves the
        // layout's own background.
        if (sharedPref.getValue("theme") != 0) {
            getWindow().getDecorView().setBackgroundResource(sharedPref.getValue("theme"));
        }
        // On a restart the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.folderFragment, AllFoldersFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        if (sharedPref.getValue("theme") != 0) {
            getWindow().getDecorView().setBackgroundResource(sharedPref.getValue("theme"));
        }
        super.onResume();
    }

    /**
     * Public with one View parameter, the form a layout click handler takes; it starts
     * AllVideosActivity without extras.
     */
    public void allVideosButton(View view) {
        startActivity(new Intent(this, AllVideosActivity.class));
    }
}
