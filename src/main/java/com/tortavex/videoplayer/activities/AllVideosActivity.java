/*
 * Lists every video the media store reports on external storage and shows them in a vertical list
 * or a grid, both backed by one shared list of entries. Setup builds the floating menu, applies
 * the saved theme, attaches both adapters, then runs one media query that appends an entry per row
 * and refreshes both adapters. The floating menu switches between list and grid, shares the app,
 * opens a camera recorder, asks for a YouTube URL to play, or opens theme selection. Banner and
 * interstitial ads load at creation, and the interstitial is shown, if ready, when the user
 * presses back.
 */
package com.tortavex.videoplayer.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.adapters.AllGridAdapter;
import com.tortavex.videoplayer.adapters.AllVideosAdapter;
import com.tortavex.videoplayer.gettersetter.AllVideosDataGetterSetter;
import com.tortavex.videoplayer.javaclasses.MySharedPref;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.io.File;
import java.util.ArrayList;

public class AllVideosActivity extends AppCompatActivity {
    /**
     * Shared by both adapters, so an entry added here appears in the list and the grid alike; only
     * dataSetter adds to it.
     */
    ArrayList<AllVideosDataGetterSetter> videosDataList;
    ArrayList<String> videoPathList;
    AllVideosAdapter adapter;
    AllGridAdapter gridAdapter;
    private ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;
    MySharedPref sharedPref;
    RecyclerView recyclerView;
    GridView gridView;

    /**
     * Tap counter for the grid button: odd means the list is showing and even means the grid is.
     * It starts at 1, so the first tap switches to the grid.
     */
    int visible = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_videos);
        getSupportActionBar().hide();
        init();
        loadAd();
        loadBanner();
    }

    /**
     * Order matters here: sharedPref must exist before the theme check, and both adapters must be
     * attached before showVideos, which notifies them as it adds entries.
     */
    private void init() {
        menuButtons();
        videoPathList = new ArrayList<>();
        sharedPref = new MySharedPref(getApplicationContext());

        // A stored theme value of 0 means no theme was chosen; any other value is used directly as
        // a drawable resource id for the window background.
        if (sharedPref.getValue("theme") != 0){
            getWindow().getDecorView()
                    .setBackgroundResource(sharedPref.getValue("theme"));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        videosDataList = new ArrayList<>();
        recyclerView = findViewById(R.id.allVideoRecyclerView);
        adapter = new AllVideosAdapter(this, videosDataList);
        gridAdapter = new AllGridAdapter(this, videosDataList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        gridView = findViewById(R.id.allVideoGridView);
        gridView.setAdapter(gridAdapter);
        showVideos();
    }

    @Override
    protected void onResume() {
        // Applied again here so a theme picked in ThemeActivity shows on return, because onCreate
        // does not rerun when this activity is only resumed.
        if (sharedPref.getValue("theme") != 0){
            getWindow().getDecorView()
                    .setBackgroundResource(sharedPref.getValue("theme"));
        }
        super.onResume();
    }

    /**
     * Runs on the calling thread and reads the name, file path and id of each video row, with no
     * filter or sort order, so entries keep the provider's default order.
     */
    private void showVideos() {
        Cursor mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID }, null, null, null);
        while (mCursor.moveToNext()) {
            String videoName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            String videoPath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // File.length returns 0 for a path that does not exist, so such a video shows as 0 Kb.
            File file = new File(videoPath);
            // Integer division truncates: a 1,536,000-byte file gives 1500, shown as "Size: 1500
            // Kb", and any file under 1024 bytes gives 0.
            String videoSize = String.valueOf((file.length()/1024));
            long videoId = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

            // The small thumbnail is fetched by media id for each video before its entry is
            // stored; the display name goes into the parameter named folderName.
            dataSetter(videoName, videoPath, MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null), "Size: "+ videoSize + " Kb");
        }
        mCursor.close();
    }

    /**
     * Builds a circular floating menu of five sub-buttons around one main button; all five come
     * from one reused builder, which is given its own icon before each build.
     */
    private void menuButtons() {
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageResource(R.mipmap.ic_add);

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);


        ImageView gridIcon = new ImageView(this);
        gridIcon.setImageResource(R.mipmap.ic_grid);
        ImageView shareIcon = new ImageView(this);
        shareIcon.setImageResource(R.mipmap.ic_share);
        ImageView tubeIcon = new ImageView(this);
        tubeIcon.setImageResource(R.mipmap.ic_video_library);
        ImageView themeIcon = new ImageView(this);
        themeIcon.setImageResource(R.mipmap.ic_content_copy);
        ImageView recordingIcon = new ImageView(this);
        recordingIcon.setImageResource(R.mipmap.ic_recorder);

        SubActionButton gridButton = itemBuilder.setContentView(gridIcon).build();
        SubActionButton shareButton = itemBuilder.setContentView(shareIcon).build();
        SubActionButton tubeButton = itemBuilder.setContentView(tubeIcon).build();
        SubActionButton themeButton = itemBuilder.setContentView(themeIcon).build();
        SubActionButton recordingButton = itemBuilder.setContentView(recordingIcon).build();

        new FloatingActionMenu.Builder(this)
                .addSubActionView(gridButton)
                .addSubActionView(shareButton)
                .addSubActionView(tubeButton)
                .addSubActionView(themeButton)
                .addSubActionView(recordingButton)
                .attachTo(actionButton)
                .build();

        gridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An even count switches back to the list and an odd count to the grid, and the
                // view being shown is notified so it reflects any entries added while it was
                // hidden. For example, with visible at 1 the grid shows and the count becomes 2;
                // the next tap shows the list and makes it 3. INVISIBLE keeps both views in the
                // layout.
                if (visible%2 == 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    gridView.setVisibility(View.INVISIBLE) ;
                    visible = visible+1;
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                    visible = visible+1;
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        recordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to whatever camera app handles video capture; no result is requested,
                // so nothing here reloads the list after a recording.
                Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivity(cameraIntent);
            }
        });

        tubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYoutubeUrlDialog();
            }
        });

        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllVideosActivity.this, ThemeActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Sends a plain-text share of the app's store page through a chooser, so the user picks the
     * receiving app.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.tortavex.videoplayer");
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Each call notifies both adapters, so showVideos refreshes them once per video rather than
     * once at the end.
     */
    private void dataSetter(String folderName, String videoPath, Bitmap image, String videoSize){
        AllVideosDataGetterSetter videosDataGetterSetter = new AllVideosDataGetterSetter(folderName, videoPath, image, videoSize);
        videosDataList.add(videosDataGetterSetter);
        adapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates a custom layout that holds the URL field. Tapping outside does not close the
     * dialog; only its buttons or back do.
     */
    public void showYoutubeUrlDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialogBuilder.setView(dialogView);

        final EditText urlText = dialogView.findViewById(R.id.edit1);

        dialogBuilder.setTitle("Play Video");
        dialogBuilder.setMessage("Enter Youtube URL");
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String youtubeUrl = urlText.getText().toString();
                // Only empty input is rejected. Any other text, valid or not, is passed unchanged
                // as the "url" extra to YoutubePlayActivity.
                if (youtubeUrl.length() == 0){
                    Toast.makeText(getApplicationContext(), "Input Youtube URL", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(AllVideosActivity.this, YoutubePlayActivity.class);
                    intent.putExtra("url", youtubeUrl);
                    startActivity(intent);
                }
            }
        });
        // Cancel adds nothing beyond the dialog's default dismissal.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    public void loadBanner(){
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * One interstitial is requested at creation, and nothing here requests another after it has
     * been shown.
     */
    public void loadAd(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd(){
        // If the ad has not finished loading, only a log line is written and back navigation goes
        // ahead without an ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before the default back handling finishes the activity.
        showInterstitialAd();
        super.onBackPressed();
    }
}
