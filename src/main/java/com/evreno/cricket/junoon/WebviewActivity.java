/*
 * Loads the address from the streaming_url extra into a WebView with JavaScript enabled, under a
 * toolbar with an up arrow and a banner ad. The up arrow goes through onBackPressed, so both back
 * paths run the shared interstitial check before the screen closes.
 */
package com.evreno.cricket.junoon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Plays the stream at the "streaming_url" extra in a WebView with JavaScript on.
 */
public class WebviewActivity extends AppCompatActivity {

    CommonMethods getmethod;
    Toolbar mToolbar;
    WebView webView;
    String streaming_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The address is read before initialize, which hands it to the WebView.
        streaming_url = getIntent().getStringExtra("streaming_url");
        initToolbar();
        initialize();
        showBannerAd();
    }

    private void initialize() {
        getmethod = (CommonMethods) getApplicationContext();
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is switched on before loadUrl so the stream page's scripts run from the first
        // load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(streaming_url);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.streaming));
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
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume adds one to the shared screen count.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not step through the WebView's page history. It runs the interstitial check
        // and then closes the screen.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
