/*
 * Lets the user page through eight background drawables and save the one on screen as the theme.
 * The chosen resource id is applied to this window at once and stored through MySharedPref under
 * "theme", the key ShowFolderVideosActivity also reads. Banner and interstitial ads load on
 * create, and the interstitial is shown on back press if it is ready.
 */
package com.tortavex.videoplayer.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.adapters.ThemeAdapter;
import com.tortavex.videoplayer.javaclasses.MySharedPref;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ThemeActivity extends AppCompatActivity {

    ArrayList<Integer> imagesList;
    ThemeAdapter themeAdapter;
    ViewPager themePager;
    MySharedPref sharedPref;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        getSupportActionBar().hide();
        init();
        loadAd();
        loadBanner();
    }

    private void init(){
        sharedPref = new MySharedPref(getApplicationContext());
        // A stored 0 means no theme was chosen, so the layout background is kept.
        if (sharedPref.getValue("theme")!=0){
            getWindow().getDecorView().setBackgroundResource(sharedPref.getValue("theme"));
        }
        // themeSetButton indexes this list with the pager position, so its order sets which image
        // each page saves; for example, position 7 selects R.drawable.whitepic.
        imagesList = new ArrayList<>();
        imagesList.add(R.drawable.one);
        imagesList.add(R.drawable.two);
        imagesList.add(R.drawable.three);
        imagesList.add(R.drawable.four);
        imagesList.add(R.drawable.five);
        imagesList.add(R.drawable.six);
        imagesList.add(R.drawable.seven);
        imagesList.add(R.drawable.whitepic);

        themeAdapter = new ThemeAdapter(getApplicationContext(),imagesList);
        themePager = findViewById(R.id.themePager);
        themePager.setAdapter(themeAdapter);

        Log.e("current item",""+themePager.getCurrentItem());
    }

    /**
     * Its View parameter is unused. The current page is both applied to this window and persisted,
     * so later screens pick it up from the shared value.
     */
    public void themeSetButton(View view){
        Log.e("current item",""+themePager.getCurrentItem());

        int positionImage = themePager.getCurrentItem();
        getWindow().getDecorView().setBackgroundResource(imagesList.get(positionImage));
        sharedPref.putValue("theme",imagesList.get(positionImage));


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
    public void showInterstitialAd()
    {
        // Shows the interstitial only if it has loaded; otherwise it logs and nothing appears.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is requested first, and then super.onBackPressed finishes the activity.
        showInterstitialAd();
        super.onBackPressed();
    }
}
