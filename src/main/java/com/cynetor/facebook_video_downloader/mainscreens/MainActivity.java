package com.cynetor.facebook_video_downloader.mainscreens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cynetor.facebook_video_downloader.R;
import com.cynetor.facebook_video_downloader.recyclerview;
import com.cynetor.facebook_video_downloader.sharedFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start: the Home and Browse tabs, and the menu item that opens the Files screen. Text shared
 * into the app goes to sharedFile.url, which the Home tab looks up.
 */
public class MainActivity extends AppCompatActivity {
    /** Counts finished actions; every screen shows the interstitial when it reaches 10. */
    public static int counter = 0;
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        Intent intent = getIntent();
        String shared = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType()) && shared != null) {
            sharedFile.url = shared;
        }

        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(getString(R.string.tab_home), getString(R.string.tab_browse)))));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_files) {
            startActivity(new Intent(this, recyclerview.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
