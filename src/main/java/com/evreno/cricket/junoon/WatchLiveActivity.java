/*
 * Lists the live streams of one event and sends the user on to the chosen one. The event id
 * arrives as an intent extra and is posted to the service with a timestamp and its hash. The
 * returned streams are appended to a list that the list view's adapter holds by reference, so a
 * change notification is enough to show them. A tap sends a stream to the external browser, the
 * YouTube player screen or the web view screen, chosen by its is_inside_app flag and its URL. A
 * response with exactly one stream takes that route at once without showing the list.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evreno.cricket.junoon.adapters.WatchLiveAdapter;
import com.evreno.cricket.junoon.models.WatchLiveModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchLiveActivity extends AppCompatActivity {

    /**
     * Backing list shared with the adapter; rows are only ever appended here, and the adapter
     * reads this same instance.
     */
    private ArrayList<WatchLiveModel> modelClass = new ArrayList<WatchLiveModel>();
    ListView listView;
    Context contxt;
    WatchLiveAdapter adapter;
    CommonMethods getmethod;
    ProgressDialog pDialog;
    String event_id;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_live);

        // Order matters: event_id must be read and the dialog and application object set up before
        // the request below uses them.
        getExtras();
        initialize();
        initToolbar();

        // With no connection no request is made and only an alert is shown, so the list stays
        // empty.
        if (getmethod.isOnline()) {
            try {
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = modelClass.get(position).streaming_url;
                if (!modelClass.get(position).is_inside_app.equals("0")) {
                    if (url.startsWith("http://www.youtube.com") || url.startsWith("https://www.youtube.com")) {
                        openYoutubeActivity(url);
                    } else {
                        showChannel(url);
                    }
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
        });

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
        // Requires the application class to be CommonMethods; the cast throws otherwise.
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);

        listView = (ListView) findViewById(R.id.listview);
        // The adapter wraps modelClass itself, so later additions only need notifyDataSetChanged.
        adapter = new WatchLiveAdapter(this, R.layout.item_watchlive, modelClass);
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title is hidden and the toolbar's own title is set instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.streaming));

    }

    /**
     * Builds the request body from event_id, the current time from the application object, a hash
     * of that same time string, and the api name, so the server receives the time together with
     * its hash. Declared to throw because JSONObject.put throws a checked exception.
     */
    private void events_requests() throws Exception {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject jObjectType = new JSONObject();
        jObjectType.put("event_id", event_id);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getEventStreamings");

        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        // The JSON string is sent as the raw request body with content type application/json.
        client.post(this, getmethod.serviceurl(), entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {

                    // Dismissed before any parsing, so every later exit, including a thrown
                    // exception, leaves no spinner showing.
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    String msg = new String(response, "UTF-8");
                    Log.i("Success", msg);
                    JSONObject responseJSON = new JSONObject(msg);
                    // Status, msg and errorCode are read as strings and parsed. A missing key or a
                    // non-numeric value throws and is caught below, which shows the
                    // service-unavailable alert.
                    String status = responseJSON.getString("Status");
                    String errormsg = responseJSON.getString("msg");

                    // Only Status 200 with errorCode 1 counts as success; any other status or
                    // error code shows the server's own msg text in an alert.
                    if (Integer.parseInt(status) == 200) {

                        String errorCode = responseJSON.getString("errorCode");

                        if (Integer.parseInt(errorCode) == 1) {

                            JSONObject payload = responseJSON.getJSONObject("payload");
                            JSONArray jarray = payload.getJSONArray("streamings");

                            // Each entry must carry all three keys; getString throws on a missing
                            // one, and the whole response is then reported as failed.
                            for (int i = 0; i < jarray.length(); i++) {

                                JSONObject c = jarray.getJSONObject(i);
                                String streaming_url = c.getString("streaming_url");
                                String streaming_title = c.getString("streaming_title");
                                String is_inside_app = c.getString("is_inside_app");

                                modelClass.add(new WatchLiveModel(streaming_url, streaming_title, is_inside_app));
                            }

                            // Exactly one stream skips the list: zero streams show a placeholder,
                            // and two or more are shown for the user to pick.
                            if (modelClass.size() == 1) {
                                final String url = modelClass.get(0).streaming_url;
                                // Routed as a click on the row would be, and not left behind.
                                if (modelClass.get(0).is_inside_app.equals("0")) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(browserIntent);
                                    finish();
                                    // Returns at once since the activity is already finishing; the
                                    // other two routes fall through to the dialog check below,
                                    // which finds the dialog already closed.
                                    return;
                                } else if (url.startsWith("http://www.youtube.com") || url.startsWith("https://www.youtube.com")) {
                                    openYoutubeActivity(url);
                                    finish();
                                } else {
                                    showChannel(url);
                                }
                            } else if (!modelClass.isEmpty()) {
                                adapter.notifyDataSetChanged();
                            } else if (modelClass.size() == 0) {
                                TextView tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
                                tvNoRecord.setText(getResources().getString(R.string.coming_soon));
                                tvNoRecord.setVisibility(View.VISIBLE);
                            }


                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                        } else {

                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            getmethod.server_alertdialog(errormsg, contxt);
                        }
                    } else {

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        getmethod.server_alertdialog(errormsg, contxt);
                    }

                } catch (UnsupportedEncodingException e) {
                    // A decoding failure only prints the trace: the dialog is already closed and
                    // no alert is shown.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {

                // Runs both for HTTP failures and when called from the catch in onSuccess.
                getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable), contxt);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button by passing through onBackPressed below.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openYoutubeActivity(String streaming_url) {

        Intent intent = new Intent(this, YoutubeActivity.class);
        // The player screen reads this key and cuts the video id out of the URL's first "="
        // parameter.
        intent.putExtra("highlight_url", streaming_url);
        startActivity(intent);
    }

    private void showChannel(String streaming_url) {

        // Finishing here replaces this screen, so going back from the web view skips the stream
        // list.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("streaming_url", streaming_url);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getmethod.checkActivityCount(this);
    }


    @Override
    public void onBackPressed() {
        // Lets the application object act before the normal back navigation runs.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
