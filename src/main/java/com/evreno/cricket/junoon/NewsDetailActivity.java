/*
 * Displays one news item whose image address, title and description arrive as intent extras from
 * the news list, with a banner ad and an up arrow that acts as back. Extras are read first so that
 * initialize can bind them to the views. Resume and back take part in the shared interstitial
 * counting kept by CommonMethods.
 */
package com.evreno.cricket.junoon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Shows one news item from NewsActivity: its image, title and description.
 */
public class NewsDetailActivity extends AppCompatActivity {

    CommonMethods getmethod;
    Toolbar mToolbar;
    String image_path, title, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Extras must be read before initialize, which binds these fields to the views. A missing
        // extra comes back as null, and the text view shows it as empty.
        getExtras();
        initialize();
        initToolbar();
        showBannerAd();
    }

    private void getExtras() {
        Intent intent = getIntent();
        image_path = intent.getStringExtra("image_path");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
    }

    private void initialize() {
        getmethod = (CommonMethods) getApplicationContext();
        // Glide loads the image asynchronously and ties the request to this activity's lifetime.
        Glide.with(this).load(image_path).into((ImageView) findViewById(R.id.ivNewsImage));
        ((TextView) findViewById(R.id.tvNewsTitle)).setText(title);
        ((TextView) findViewById(R.id.tvNewsDescription)).setText(description);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.news));
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it gets the same interstitial check
                // as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume counts this screen toward the interstitial threshold.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
