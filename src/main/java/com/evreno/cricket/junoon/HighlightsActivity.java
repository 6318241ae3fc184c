/*
 * Shows the match highlights of one event, fetched from a JSON web service. onCreate reads
 * event_id from the intent, builds the adapter over the modelClass list and sets up the toolbar.
 * It then posts a getEventHighlights request only when getmethod.isOnline() returns true, and
 * loads a banner ad regardless. The success handler builds a HighlightModel per entry, appends it
 * to modelClass and refreshes the adapter, or shows the no-record text for an empty array. Server
 * errors and parse failures close the progress dialog and raise an alert.
 */
package com.evreno.cricket.junoon;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evreno.cricket.junoon.adapters.HighlightAdapter;
import com.evreno.cricket.junoon.models.HighlightModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighlightsActivity extends AppCompatActivity {

    /**
     * Application object cast to CommonMethods; assigned in initialize, which must run before any
     * request or alert uses it.
     */
    CommonMethods getmethod;
    ProgressDialog pDialog;
    Context contxt;
    HighlightAdapter adapter;
    private ListView listView;
    private Toolbar mToolbar;

    /**
     * Read from the intent in getExtras; a null value leaves event_id out of the request body,
     * because JSONObject.put drops null values.
     */
    String event_id;

    String team_id;
    Boolean isSingleTeamSelected = false;

    /**
     * List shared with the adapter and filled only by the success handler; nothing here clears it.
     */
    private ArrayList<HighlightModel> modelClass = new ArrayList<HighlightModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlights);
        // getExtras runs first so event_id is set before the request; initialize must precede the
        // request because it creates getmethod and pDialog.
        getExtras();
        initialize();
        initToolbar();
        // Offline, the user only sees the connectivity alert and no request is made.
        if (getmethod.isOnline()) {
            try {
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }
        // The ad loads independently of whether data was fetched.
        showBannerAd();
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void getExtras() {
        // Only event_id is read here; team_id and isSingleTeamSelected keep their defaults.
        event_id = getIntent().getStringExtra("event_id");
    }

    private void initialize() {
        contxt = this;
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);
        listView = (ListView) findViewById(R.id.listview);
        // The adapter receives the modelClass list that the response handler fills.
        adapter = new HighlightAdapter(this, R.layout.item_highlights, modelClass);
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.highlights));
    }

    private void events_requests() throws Exception {
        // Guards against showing the shared dialog a second time.
        if (!pDialog.isShowing())
            pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();
        // The body carries event_id, a datetime, an hmacDigest of that datetime and the API name
        // getEventHighlights.
        jObjectType.put("event_id", event_id);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getEventHighlights");
        // Serialized as UTF-8; the content type is given in the post call.
        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        client.post(HighlightsActivity.this, getmethod.serviceurl(), entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // Closing the dialog at entry means it is already down on every later
                            // path, including an empty array.
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            String s = new String(response, "UTF-8");
                            Log.i("Success", s);
                            // Any parse error or missing key from here on is caught below and
                            // routed to onFailure.
                            JSONObject responseJSON = new JSONObject(s);
                            // Both Status and msg are required: a reply without msg goes to the
                            // generic alert instead of showing its data.
                            String status = responseJSON.getString("Status");
                            String errormsg = responseJSON.getString("msg");

                            // Only Status 200 together with errorCode 1 counts as success. For
                            // example, Status "200" with errorCode "3" shows the server's msg,
                            // while a non-numeric value makes parseInt throw and ends in
                            // onFailure.
                            if (Integer.parseInt(status) == 200) {
                                String errorCode = responseJSON.getString("errorCode");
                                if (Integer.parseInt(errorCode) == 1) {

                                    JSONObject payload = responseJSON.getJSONObject("payload");
                                    JSONArray jarray = payload.getJSONArray("highlights");
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject c = jarray.getJSONObject(i);

                                        // Team names sit directly on the entry as teamA_name and
                                        // teamB_name, while the lowercase teamA and teamB objects
                                        // are read only for their logos.
                                        String teamATitle = c.getString("teamA_name");
                                        String teamBTitle = c.getString("teamB_name");

                                        JSONObject jObjTeamA = c.getJSONObject("teamA");
                                        String teamALogo = jObjTeamA.getString("team_logo");

                                        JSONObject jObjTeamB = c.getJSONObject("teamB");
                                        String teamBLogo = jObjTeamB.getString("team_logo");

                                        String match_status = c.getString("status");
                                        String match_type = c.getString("match_type");
                                        String fixture_date = c.getString("fixture_date");
                                        String fixture_time = c.getString("fixture_time");
                                        // The reply key is venu_name, and it is read as spelled.
                                        String venue_name = c.getString("venu_name");
                                        String match_no = c.getString("match_no");
                                        // Unlike fixtures, highlights_url and
                                        // highlights_description are required on every entry; a
                                        // missing one throws and aborts the loop.
                                        String highlights_url = c.getString("highlights_url");
                                        String highlights_description = c.getString("highlights_description");

                                        // The logo is appended to images_serviceurl() as is, so
                                        // the base has to carry any trailing slash: "base/" plus
                                        // "x.png" gives "base/x.png".
                                        String imageUrlTeamA = getmethod.images_serviceurl() + teamALogo;
                                        String imageUrlTeamB = getmethod.images_serviceurl() + teamBLogo;

                                        // Positional arguments have to follow HighlightModel's
                                        // constructor order, with match_type last.
                                        modelClass.add(new HighlightModel(teamATitle, teamBTitle, imageUrlTeamA, imageUrlTeamB, fixture_date, fixture_time, venue_name, match_status, match_no, highlights_url, highlights_description, match_type));
                                    }
                                    // With no entries, the list is hidden and tvNoRecord is shown.
                                    if (!modelClass.isEmpty())
                                        adapter.notifyDataSetChanged();
                                    else {
                                        TextView tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
                                        tvNoRecord.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }

                                    if (pDialog.isShowing())
                                        pDialog.dismiss();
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
                            // Sends parse and format errors through the same alert-and-dismiss
                            // path as network failures.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // The HTTP library also calls this itself for network errors and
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow is sent through onBackPressed so it triggers the same isAdLoaded call
            // as the back key.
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
        // Called on each resume, the first one included.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // isAdLoaded is called before super finishes the activity; its result is unused.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
