/*
 * Fetches the live-score link for one event from a JSON web service and either shows it in an
 * embedded WebView or hands it to an external viewer. onCreate reads event_id, sets up the toolbar
 * and fields, then posts a getLiveScore request only when getmethod.isOnline() returns true, and
 * loads a banner ad either way. The success handler takes the score_url and is_inside_app of the
 * last entry in live_score and passes them to showLiveScore. An empty array shows a coming-soon
 * text, while server errors and parse failures close the dialog and show an alert.
 */
package com.evreno.cricket.junoon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChannelActivity extends AppCompatActivity {

    /**
     * Application object cast to CommonMethods; set in initialize and needed by the request, the
     * dialog and the alerts.
     */
    CommonMethods getmethod;
    ProgressDialog pDialog;
    Context contxt;
    //WebView
    WebView webView;
    Toolbar mToolbar;
    /**
     * Taken from the intent; when it is null, JSONObject.put leaves event_id out of the body.
     */
    String event_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_channel);
        getExtras();
        // initialize must run before events_requests because it creates getmethod, pDialog and
        // webView.
        initToolbar();
        initialize();
        // Offline, only the connectivity alert is shown and the WebView stays empty.
        if (getmethod.isOnline()) {
            try {
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }
        // The banner is requested whatever the connectivity result.
        showBannerAd();
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void getExtras() {
        event_id = getIntent().getStringExtra("event_id");
    }

    private void initialize() {
        contxt = this;
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);
        // The WebView is configured only in showLiveScore, and only when the page is opened inside
        // the app.
        webView = (WebView) findViewById(R.id.webview);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.live));
    }

    private void events_requests() throws Exception {
        // The isShowing check prevents a second show of the same dialog.
        if (!pDialog.isShowing())
            pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();
        jObjectType.put("event_id", event_id);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getLiveScore");
        // Encoded as UTF-8; the content type is passed to post.
        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        client.post(LiveChannelActivity.this, getmethod.serviceurl(), entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                        try {
                            // Dismissing first guarantees the dialog is closed on every path,
                            // including the empty-array branch, which has no dismiss of its own.
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            String s = new String(response, "UTF-8");
                            Log.i("Success", s);
                            JSONObject responseJSON = new JSONObject(s);
                            // Both Status and msg must exist; otherwise getString throws and the
                            // generic catch calls onFailure.
                            String status = responseJSON.getString("Status");
                            String errormsg = responseJSON.getString("msg");

                            // Status must be 200 and errorCode 1; any other numbers show the
                            // server's msg, and non-numeric values throw into onFailure.
                            if (Integer.parseInt(status) == 200) {
                                String errorCode = responseJSON.getString("errorCode");
                                if (Integer.parseInt(errorCode) == 1) {

                                    JSONObject payload = responseJSON.getJSONObject("payload");
                                    JSONArray jarray = payload.getJSONArray("live_score");
                                    String score_url = null;
                                    String is_inside_app = null;
                                    if (jarray.length() > 0) {
                                        // Each pass overwrites the two values, so only the last
                                        // entry counts: with three entries, the third entry's URL
                                        // is the one shown.
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject c = jarray.getJSONObject(i);
                                            // getString throws rather than returning null, so
                                            // after this loop both values are non-null when
                                            // showLiveScore receives them.
                                            score_url = c.getString("score_url");
                                            is_inside_app = c.getString("is_inside_app");
                                        }
                                        showLiveScore(score_url, is_inside_app);
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();
                                    } else {
                                        // An empty live_score array is not an error: the no-record
                                        // text is replaced with the coming_soon string.
                                        TextView tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
                                        tvNoRecord.setText(getResources().getString(R.string.coming_soon));
                                        tvNoRecord.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (pDialog.isShowing())
                                        pDialog.dismiss();
                                    getmethod.server_alertdialog(errormsg, contxt);
                                }
                            } else {
                                if (pDialog.isShowing())
                                    pDialog.dismiss();
                                getmethod.server_alertdialog(errormsg, contxt);
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Routes parse and format errors to the same alert used for network
                            // failures.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // The HTTP library also calls this itself on network errors and
                        // non-success statuses.
                        getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable), contxt);
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
    }

    /**
     * Decides where the score page opens from the server's is_inside_app flag.
     */
    private void showLiveScore(String scoreUrl, String is_inside_app) {
        // Only the exact string "1" keeps the page inside the app; any other value, such as "0" or
        // "true", opens it outside.
        if (is_inside_app.equals("1")) {
            WebSettings webSettings = webView.getSettings();
            // JavaScript is enabled before loadUrl so that it applies to the page being loaded.
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(scoreUrl);
            webView.setHorizontalScrollBarEnabled(false);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scoreUrl));
            startActivity(browserIntent);
            // Finishing the activity removes this otherwise empty screen, so returning from the
            // external viewer does not land on it.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow shares the back-key path, including the isAdLoaded call.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Invoked on every resume, the first one right after onCreate included.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // isAdLoaded runs before super closes the activity; what it returns is not used.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
