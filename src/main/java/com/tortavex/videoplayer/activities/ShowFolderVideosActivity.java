/*
 * Lists the video files found directly inside one folder, given by intent, and shows them as
 * either a list or a grid built from the same data list. onCreate calls init, which reads the
 * intent extras, builds the floating menu, applies any saved background, attaches both adapters to
 * videosDataList and then scans the folder. Each matching file goes through dataSetter, which
 * appends an entry and refreshes both adapters. The menu switches between the two views, starts
 * video capture, shares the app, opens a URL dialog or opens ThemeActivity. Banner and
 * interstitial ads are requested on create, and the interstitial is shown on back press if it has
 * loaded.
 */
package com.tortavex.videoplayer.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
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

public class ShowFolderVideosActivity extends AppCompatActivity {


    /**
     * Filled from the "path" and "foldername" intent extras; showListData needs pathOfFolder set
     * before it runs.
     */
    String pathOfFolder, folderNameText;
    TextView folderName;
    ArrayList<String> videoPathList;
    RecyclerView recyclerView;
    GridView gridView;
    /**
     * One list shared by both adapters, so an entry added once appears in the list view and in the
     * grid.
     */
    ArrayList<AllVideosDataGetterSetter> videosDataList;
    AllVideosAdapter adapter;
    AllGridAdapter gridAdapter;
    /**
     * Parity counter for the grid button: an odd value means the next click shows the grid, and an
     * even value means it shows the list. Starting at 1, the first click shows the grid and sets
     * 2, and the second click shows the list and sets 3.
     */
    int visible = 1;
    /**
     * Created in loadAd during onCreate; showInterstitialAd relies on it already existing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the chosen background as a drawable resource id under the key "theme"; a value of 0
     * means no theme was saved.
     */
    MySharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_folder_videos);

        getSupportActionBar().hide();
        init();
        loadBanner();
        loadAd();
    }
    public void loadBanner()
    {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    public void loadAd()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void init() {

        // Runs first so the folder name and path exist before the label is set and the folder is
        // scanned.
        getIntentData();
        menuButtons();

        folderName = findViewById(R.id.folderName);
        folderName.setText(folderNameText);

        videoPathList = new ArrayList<>();
        sharedPref = new MySharedPref(getApplicationContext());
        // With 0 the layout's own background stays; any other value is applied as a drawable
        // resource id.
        if (sharedPref.getValue("theme")!=0){
            getWindow().getDecorView().setBackgroundResource(sharedPref.getValue("theme"));
        }
        videosDataList = new ArrayList<>();

        recyclerView = findViewById(R.id.folderVideoRecyclerView);
        // Both adapters receive the same list object, so a single notify on each keeps both views
        // in step.
        adapter = new AllVideosAdapter(this,videosDataList);
        gridAdapter = new AllGridAdapter(this,videosDataList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // The scan runs only after both adapters exist, because dataSetter notifies each of them
        // for every video it adds.
        showListData();

        gridView = findViewById(R.id.allVideoGridView);
        gridView.setAdapter(gridAdapter);

    }

    public void getIntentData()
    {
        Intent intent = getIntent();
        pathOfFolder = intent.getStringExtra("path");
        folderNameText = intent.getStringExtra("foldername");
    }

    @Override
    protected void onResume() {
        // Applied again on resume so that a theme saved in ThemeActivity shows when the user
        // returns here.
        if (sharedPref.getValue("theme")!=0){
            getWindow().getDecorView().setBackgroundResource(sharedPref.getValue("theme"));
        }
        super.onResume();
    }

    /**
     * Scans only the folder's direct children and does not descend into subfolders. The suffix
     * test is case-sensitive, and only the casings listed here match. A folder that is gone or
     * can't be read gives an empty list.
     */
    private void showListData()
    {
        File folder = new File(pathOfFolder);
        File[] subFile = folder.listFiles();
        if (subFile == null) {
            return;
        }

        for (int j =0; j< subFile.length; j++)
        {
            // This is a suffix test only. The patterns without a dot, such as "mp4" or "3gp", also
            // match any name that simply ends in those letters, while a mixed casing such as "Mp4"
            // matches none of them.
            if (subFile[j].getName().endsWith("3gp") || subFile[j].getName().endsWith(".ts") ||
                    subFile[j].getName().endsWith(".mpg") || subFile[j].getName().endsWith(".m4v") ||
                    subFile[j].getName().endsWith(".mov") || subFile[j].getName().endsWith(".wmv") ||
                    subFile[j].getName().endsWith(".wmvb") || subFile[j].getName().endsWith("mp4") ||
                    subFile[j].getName().endsWith("MP4") || subFile[j].getName().endsWith("AVI") ||
                    subFile[j].getName().endsWith("avi") || subFile[j].getName().endsWith("flv") ||
                    subFile[j].getName().endsWith("mkv") || subFile[j].getName().endsWith("MKV") ||
                    subFile[j].getName().endsWith("FLV") || subFile[j].getName().endsWith("WMV"))
            {
                String videoName = subFile[j].getName();
                String videoPath = subFile[j].getAbsolutePath();

                File file = new File(videoPath);

                // A result of 0 means the media store returned no row for this path; that value
                // selects the branch below.
                long videoId = getVideoIdFromFilePath(videoPath,getContentResolver());
                // Size in kilobytes by integer division: 1,500,000 bytes / 1024 = 1464, shown as
                // "Size: 1464 Kb". Any file under 1024 bytes shows 0.
                String videoSize = String.valueOf(file.length()/1024);

                // Files unknown to the media store get a thumbnail generated from the file itself
                if (videoId == 0)
                {
                    dataSetter(videoName,videoPath, ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND),"Size: "+videoSize+" Kb");

                }

                else {

                    // Reads the stored micro thumbnail for this media store id instead of decoding
                    // the file.
                    dataSetter(videoName,videoPath, MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null),"Size: "+videoSize+" Kb");

                }


            }
        }

    }

    /**
     * Queries the external video collection for rows whose DATA column matches the path and
     * returns the _ID of the first row, or 0 when no row matches.
     */
    private long getVideoIdFromFilePath(String filePath,
                                        ContentResolver contentResolver) {

        long videoId= 0;

        Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.Media._ID };
        // The path is bound as the LIKE argument with no wildcards added, so it is compared
        // against the whole stored path.
        Cursor cursor = contentResolver.query(videosUri, projection,
                MediaStore.Video.Media.DATA + " LIKE ?",
                new String[] { filePath }, null);


            // If several rows match, only the first row's id is used.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                int videoIdCol = cursor.getColumnIndex(projection[0]);
                videoId= cursor.getLong(videoIdCol);

            }
            cursor.close();

        // Logs every lookup at error level, which includes the 0 result for files the media store
        // does not know.
        Log.e("id=","Video ID is "+videoId);
        return videoId;
    }
    /**
     * Builds a floating action button and attaches five sub-buttons to it through
     * FloatingActionMenu; the click listeners are set after the menu is built.
     */
    private void menuButtons()
    {
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.mipmap.ic_add);

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        // One builder is reused: each setContentView(...).build() pair makes a new sub-button
        // carrying the icon that was set just before it.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        ImageView grid = new ImageView(this);
        grid.setImageResource(R.mipmap.ic_grid);

        ImageView share = new ImageView(this);
        share.setImageResource(R.mipmap.ic_share);

        ImageView tube = new ImageView(this);
        tube.setImageResource(R.mipmap.ic_video_library);

        ImageView theme = new ImageView(this);
        theme.setImageResource(R.mipmap.ic_content_copy);

        ImageView recording = new ImageView(this);
        recording.setImageResource(R.mipmap.ic_recorder);

        SubActionButton gridbtn = itemBuilder.setContentView(grid).build();
        SubActionButton shareBtn = itemBuilder.setContentView(share).build();
        SubActionButton tubeBtn = itemBuilder.setContentView(tube).build();
        SubActionButton themeBtn = itemBuilder.setContentView(theme).build();
        SubActionButton recordingbtn = itemBuilder.setContentView(recording).build();

        new FloatingActionMenu.Builder(this)
                .addSubActionView(gridbtn)
                .addSubActionView(shareBtn)
                .addSubActionView(tubeBtn)
                .addSubActionView(themeBtn)
                .addSubActionView(recordingbtn)
                .attachTo(actionButton)
                .build();


        gridbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // grid list view button

                if (visible % 2 == 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Refreshed before it shows so that it reflects entries added while it was
                    // hidden.
                    adapter.notifyDataSetChanged();
                    gridView.setVisibility(View.INVISIBLE);
                    visible = visible + 1;
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                    visible = visible + 1;
                }

            }
        });
        recordingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //record video button
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                // Started without waiting for a result, so a newly recorded video is not added to
                // this list.
                startActivity(cameraIntent);
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //share app button
                shareApp();
            }
        });

        tubeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //play youtube video button
                showYoutubeUrlDialog();
            }
        });

        themeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //theme button
                Intent intent = new Intent(ShowFolderVideosActivity.this, ThemeActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Sends a fixed plain-text store link through a chooser titled "Share with".
     */
    private void shareApp()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.tortavex.videoplayer");

        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Wraps the four values in one AllVideosDataGetterSetter and appends it. Both adapters are
     * refreshed on every call, so a folder with n videos triggers n refreshes during the scan.
     */
    private void dataSetter(String videoName, String videoPath, Bitmap image, String videoSize)
    {
        AllVideosDataGetterSetter videosDataGetterSetter = new AllVideosDataGetterSetter(videoName,videoPath,image,videoSize);
        videosDataList.add(videosDataGetterSetter);
        adapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();

    }

    /**
     * Asks for a URL in the custom_dialog layout. Empty input only shows a toast; any other text
     * is passed as the "url" extra to YoutubePlayActivity without checks.
     */
    public void showYoutubeUrlDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        dialogBuilder.setView(dialogView);

        final EditText urlText = dialogView.findViewById(R.id.edit1);

        dialogBuilder.setTitle("Play Video");
        dialogBuilder.setMessage("Enter Youtube URL");
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String text = urlText.getText().toString();
                if (text.length()==0){
                    Toast.makeText(getApplicationContext(),"Input Youtube URL",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(ShowFolderVideosActivity.this,YoutubePlayActivity.class);
                    intent.putExtra("url",text);
                    startActivity(intent);
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        // Taps outside the dialog do not close it; the Cancel button and the back key still do.
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    /**
     * Shows the interstitial only once it has finished loading; otherwise it just logs and the
     * user sees no ad.
     */
    public void showInterstitialAd()
    {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
        }
    }


    @Override
    public void onBackPressed() {
        // The ad is requested before super.onBackPressed, which then finishes the activity as
        // usual.
        showInterstitialAd();
        super.onBackPressed();
    }
}
