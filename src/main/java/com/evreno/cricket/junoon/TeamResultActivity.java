/*
 * Shows the match results of one team, whose id arrives in the "team_id" intent extra. onCreate
 * reads the extra, builds an adapter over the modelClass list and sets up the toolbar. When
 * getmethod reports a connection it posts a signed getTeamResults JSON request; otherwise it shows
 * a connectivity alert. The asynchronous handler turns each entry of payload.results into a
 * TeamResultModel, appends it to modelClass and notifies the adapter, or hides the list behind a
 * no-record label when nothing arrived. A progress dialog is shown before the post and dismissed
 * on the success, error-status and failure paths.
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
import com.evreno.cricket.junoon.adapters.TeamResultAdapter;
import com.evreno.cricket.junoon.models.TeamResultModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamResultActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    /* ListView */
    private ListView listView;

    /* Adapters */
    TeamResultAdapter adapter;

    /* Model class */
    private ArrayList<TeamResultModel> modelClass = new ArrayList<TeamResultModel>();


    /* Application Class */
    CommonMethods getmethod;

    /* Context */
    Context contxt;

    /* Show ProgressDialog */
    ProgressDialog pDialog;

    /* Intent Extras */
    String team_id;
    String event_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize and initToolbar, because both look up views
        // with findViewById and would get null without it.
        setContentView(R.layout.activity_team_result);
        // Runs before the request is built, since events_requests puts team_id into the body; a
        // missing extra leaves team_id null and it is sent as such.
        getExtras();
        // Must run before the online check below, because it assigns getmethod; without it
        // getmethod.isOnline() throws NullPointerException.
        initialize();
        initToolbar();

        if (getmethod.isOnline()) {
            try {
                // Exceptions while building the request, such as from JSONObject.put, are only
                // logged, so the screen stays empty without an alert.
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }

        /*Google AdMob*/

        showBannerAd();
    }

    private void getExtras() {
        team_id = getIntent().getStringExtra("team_id");
    }

    private void initialize() {
        contxt = this;
        // The cast succeeds only because the application object is a CommonMethods; the dialog,
        // connectivity, time, hash and URL helpers used below all come from it.
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);
        listView = (ListView) findViewById(R.id.listview);
        // The adapter wraps the same modelClass instance that the response handler fills later, so
        // notifyDataSetChanged alone is enough to show new rows.
        adapter = new TeamResultAdapter(TeamResultActivity.this, R.layout.item_team_result, modelClass);
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The Up arrow this enables is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is set on the toolbar itself, since the action bar's own title display is
        // switched off on the line above.
        mToolbar.setTitle(getResources().getString(R.string.result));
    }

    private void events_requests() throws Exception {
        // The guard avoids calling show on a dialog that is already visible.
        if (!pDialog.isShowing())
            pDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();

        jObjectType.put("team_id", team_id);
        // The same datetime string is sent in the body and passed to hmacDigest, so both values
        // must come from this single getTime call.
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getTeamResults");

        // The JSON text is encoded as UTF-8 and posted with content type application/json.
        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());

        client.post(TeamResultActivity.this, getmethod.serviceurl(), entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            String msg = new String(response, "UTF-8");
                            Log.i("Success", msg);
                            JSONObject responseJSON = new JSONObject(msg);
                            // Status and msg are read before any branch, so a reply missing either
                            // key throws JSONException, reaches the generic catch and is routed to
                            // onFailure.
                            String status = responseJSON.getString("Status");
                            String errormsg = responseJSON.getString("msg");

                            // Both checks must pass: Status must parse to 200 and errorCode to 1.
                            // For example, Status "200" with errorCode "0" takes the else branch
                            // and shows msg, while a non-numeric value throws
                            // NumberFormatException and ends in onFailure.
                            if (Integer.parseInt(status) == 200) {

                                if (Integer.parseInt(responseJSON
                                        .getString("errorCode")) == 1) {

                                    JSONObject payload = responseJSON.getJSONObject("payload");

                                    JSONArray jarray = payload.getJSONArray("results");

                                    // getString throws on any missing key, which stops the loop
                                    // with the earlier rows already added to modelClass, then goes
                                    // to onFailure.
                                    for (int i = 0; i < jarray.length(); i++) {

                                        JSONObject result = jarray.getJSONObject(i);

                                        String teamA_name = result.getString("teamA_name");
                                        String teamB_name = result.getString("teamB_name");
                                        String teamA_score = result.getString("teamA_score");
                                        String teamB_score = result.getString("teamB_score");
                                        String teamA_total_over = result.getString("teamA_total_over");
                                        String teamB_total_over = result.getString("teamB_total_over");
                                        String teamA_played_over = result.getString("teamA_played_over");
                                        String teamB_player_over = result.getString("teamB_player_over");
                                        String teamA_fall_of_wickets = result.getString("teamA_fall_of_wickets");
                                        String teamB_fall_of_wickets = result.getString("teamB_fall_of_wickets");
                                        String match_result = result.getString("fixtures_description");
                                        // These five fields stay null unless the result has
                                        // fixture_info; when it is present, all five keys inside
                                        // it are required.
                                        String match_status = null;
                                        String match_number = null;
                                        String venue = null;
                                        String fixture_date = null;
                                        String fixture_time = null;


                                        if (result.has("fixture_info")) {
                                            JSONObject jObjFixtureInfo = result.getJSONObject("fixture_info");

                                            match_status = jObjFixtureInfo.getString("status");
                                            match_number = jObjFixtureInfo.getString("match_no");
                                            venue = jObjFixtureInfo.getString("venu_name");
                                            fixture_date = jObjFixtureInfo.getString("fixture_date");
                                            fixture_time = jObjFixtureInfo.getString("fixture_time");
                                        }

                                        // Rows are appended to modelClass and nothing clears it
                                        // first, so each call adds to whatever the list already
                                        // holds.
                                        modelClass.add(new TeamResultModel(teamA_name, teamB_name, teamA_score, teamB_score, teamA_total_over, teamB_total_over,
                                                teamA_played_over, teamB_player_over, teamA_fall_of_wickets, teamB_fall_of_wickets, match_result,
                                                match_status, match_number, venue, fixture_date, fixture_time));
                                    }

                                    // An empty results array adds no rows, so the no-record label
                                    // is shown and the list is hidden.
                                    if (!modelClass.isEmpty()) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        TextView tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
                                        tvNoRecord.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }

                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }

                                } else {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    // With Status 200 but an errorCode other than 1, the server's
                                    // msg text is shown as the alert.
                                    getmethod.server_alertdialog(errormsg, contxt);
                                }
                            } else {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                getmethod.server_alertdialog(errormsg, contxt);
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parsing failure is forwarded to onFailure, so the user gets the
                            // service-unavailable alert and the dialog is dismissed.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // called when response HTTP status is "4XX" (eg.
                        // 401, 403, 404)
                        getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable), contxt);

                        // The dialog is dismissed after the alert is raised, both on HTTP failure
                        // and when this method is reached from onSuccess's catch.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }
                });
    }

    /*
   *
   * ************** BACK AND UP BUTTON *****************
   */

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                // Up is routed through onBackPressed, so the Up arrow and the hardware back key
                // both make the isAdLoaded call there.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no targeting options is built for the banner in the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns to this screen from another
        // activity.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // Called before super.onBackPressed so it runs while the activity is still open; its
        // return value is ignored.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
