/*
 * Shows the fixtures of one event, optionally limited to one team, fetched from a JSON web
 * service. onCreate reads the intent extras, builds the adapter over the modelClass list and sets
 * up the toolbar. It then posts a getTeamFixtures request only when getmethod.isOnline() returns
 * true, and loads a banner ad either way. The asynchronous success handler turns each fixture into
 * a FixtureModel, appends it to modelClass and refreshes the adapter, or shows the no-record text
 * when the array is empty. Server errors, unparsable replies and transport failures each end by
 * closing the progress dialog and showing an alert.
 */
package com.evreno.cricket.junoon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.evreno.cricket.junoon.adapters.FixtureAdapter;
import com.evreno.cricket.junoon.models.FixtureModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FixtureActivity extends AppCompatActivity {

    /**
     * Application object cast to CommonMethods, used for the connectivity check, progress dialog,
     * time, hash, service URLs and alerts; it is assigned in initialize, so nothing may touch it
     * before that runs.
     */
    CommonMethods getmethod;
    ProgressDialog pDialog;
    Context contxt;
    FixtureAdapter adapter;
    private ListView listView;
    private Toolbar mToolbar;

    /**
     * Both come from the intent and are null when the extra is absent; JSONObject.put with a null
     * value drops the key, so a missing event_id means the request body has no event_id at all.
     */
    String event_id, team_id;

    /**
     * Filled from getBooleanExtra with a false default, so after getExtras it is never null and
     * decides whether team_id is sent.
     */
    Boolean isSingleTeamSelected = false;

    /**
     * Rows behind the list, handed to the adapter in initialize and appended to only by the
     * success handler; nothing here clears it.
     */
    private ArrayList<FixtureModel> modelClass = new ArrayList<FixtureModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixture);
        // getExtras must run before initialize because the adapter receives event_id, and
        // initialize must run before the request because it sets getmethod and pDialog.
        getExtras();
        initialize();
        initToolbar();
        // When offline, only the alert is shown and the list stays empty.
        if (getmethod.isOnline()) {
            try {
                // Returns as soon as the post is queued; the rows arrive later in the response
                // handler.
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }
        // The banner is requested whether or not the device was online.
        showBannerAd();
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void getExtras() {
        Intent intent = getIntent();
        event_id = intent.getStringExtra("event_id");
        team_id = intent.getStringExtra("team_id");
        isSingleTeamSelected = intent.getBooleanExtra("isSingleTeamSelected", false);
    }

    private void initialize() {
        contxt = this;
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);
        listView = (ListView) findViewById(R.id.listview);
        // The adapter is built over the same modelClass list that the response handler fills
        // later.
        adapter = new FixtureAdapter(this, R.layout.item_fixture, modelClass, event_id);
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.fixture));
    }

    /**
     * Builds the JSON body and posts it to getmethod.serviceurl(). With isSingleTeamSelected true
     * and team_id "7", the body holds team_id "7", datetime, event_id, hash and api
     * "getTeamFixtures"; with it false, team_id is sent as "".
     */
    private void events_requests() throws Exception {
        // The isShowing check avoids calling show on a dialog that is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();
        if (isSingleTeamSelected) {
            jObjectType.put("team_id", team_id);
        } else {
            jObjectType.put("team_id", "");
        }
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("event_id", event_id);
        // The hash is hmacDigest applied to the datetime sent in the same body.
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getTeamFixtures");
        // The body is encoded as UTF-8, and the post call supplies the application/json content
        // type.
        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        client.post(FixtureActivity.this, getmethod.serviceurl(), entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // A null response makes this throw, and the generic catch below routes
                            // that to onFailure.
                            String s = new String(response, "UTF-8");
                            Log.i("Success", s);
                            JSONObject responseJSON = new JSONObject(s);
                            // Both Status and msg must be present: getString throws when a key is
                            // missing, so a reply without msg ends in the generic
                            // service-unavailable alert even if it carried data.
                            String status = responseJSON.getString("Status");
                            String errormsg = responseJSON.getString("msg");

                            // Success needs Status 200 and errorCode 1. With Status "200" and
                            // errorCode "0", the server's msg is shown. A non-numeric Status such
                            // as "OK" makes parseInt throw, which leads to onFailure.
                            if (Integer.parseInt(status) == 200) {
                                String errorCode = responseJSON.getString("errorCode");
                                if (Integer.parseInt(errorCode) == 1) {

                                    JSONObject payload = responseJSON.getJSONObject("payload");
                                    JSONArray jarray = payload.getJSONArray("fixture");
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject c = jarray.getJSONObject(i);

                                        // Each entry needs TeamA and TeamB objects with team_title
                                        // and team_logo; one missing key throws, ends the loop and
                                        // goes to onFailure.
                                        JSONObject jObjteamA = c.getJSONObject("TeamA");
                                        String teamATitle = jObjteamA.getString("team_title");
                                        String team_A_Logo = jObjteamA.getString("team_logo");


                                        JSONObject jObjTeamB = c.getJSONObject("TeamB");
                                        String teamBTitle = jObjTeamB.getString("team_title");
                                        String team_B_Logo = jObjTeamB.getString("team_logo");


                                        String fixture_date = c.getString("fixture_date");
                                        String fixture_time = c.getString("fixture_time");
                                        // The reply key is venu_name, and it is read as spelled.
                                        String venue_name = c.getString("venu_name");
                                        String match_no = c.getString("match_no");
                                        String match_type = c.getString("match_type");

                                        // The base URL and the logo name are joined as they are,
                                        // with no separator added: a base ending in "/" plus
                                        // "a.png" gives base + "a.png".
                                        String imageUrlTeamA = getmethod.images_serviceurl() + team_A_Logo;
                                        String imageUrlTeamB = getmethod.images_serviceurl() + team_B_Logo;

                                        String match_status = c.getString("status");

                                        String highlights_url = "";
                                        String highlights_description = "";
                                        // Highlights are optional per fixture; without them both
                                        // fields stay empty strings instead of throwing.
                                        if (c.has("highlights")) {
                                            JSONObject jObjHighlights = c.getJSONObject("highlights");
                                            highlights_url = jObjHighlights.getString("highlights_url");
                                            highlights_description = jObjHighlights.getString("highlights_description");
                                        }

                                        // Arguments are positional, so their order has to follow
                                        // FixtureModel's constructor: status comes before
                                        // match_no, and match_type is last.
                                        modelClass.add(new FixtureModel(teamATitle, teamBTitle, imageUrlTeamA, imageUrlTeamB, fixture_date, fixture_time, venue_name, match_status, match_no, highlights_url, highlights_description,match_type));
                                    }
                                    // An empty fixture array hides the list and shows tvNoRecord
                                    // instead.
                                    if (modelClass.size() > 0)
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
                            // Reuses the failure path so that malformed JSON, missing keys or bad
                            // numbers dismiss the dialog and show the same alert as a network
                            // error.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // The HTTP library also calls this directly for network errors and
                        // non-success HTTP statuses.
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
            // The toolbar's up arrow is routed through onBackPressed so it takes the same path as
            // the back key.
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
        // Runs on every resume, including the first one right after onCreate.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // getmethod.isAdLoaded() runs before super finishes the activity; its return value is
        // ignored.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
