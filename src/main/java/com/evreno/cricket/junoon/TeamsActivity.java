/*
 * Lists the teams of one event in a grid and opens SelectOptionScreen for the team that is tapped.
 * onCreate reads the event extras, sets up the toolbar and click listener, then posts a signed
 * getEventsTeam request when online, or shows a connectivity alert. The asynchronous handler turns
 * each entry of payload.teams into a ModelClass with a full logo URL and attaches a new
 * GridViewAdapter over modelClass, or reveals a no-record label when the array is empty. The click
 * listener reads from the same modelClass list by grid position, so the list order must match the
 * grid order.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evreno.cricket.junoon.adapters.GridViewAdapter;
import com.evreno.cricket.junoon.models.ModelClass;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamsActivity extends AppCompatActivity {


    private Toolbar mToolbar;

    /* GridView */
    GridView gridView;

    /* Model class */
    private ArrayList<ModelClass> modelClass = new ArrayList<ModelClass>();

    /* Context */
    Context contxt;

    /* Show ProgressDialog */
    ProgressDialog pDialog;

    /* Intent Extras */
    String event_id;

    /**
     * Never reassigned here, so every tap sends true as the "singleTeamSelected" extra.
     */
    Boolean teamsActivity = true;

    /**
     * Passed as the fourth ModelClass argument for every team, so each item gets false.
     */
    Boolean bolMain = false;

    Boolean isSingleTeamSelected;


    /* Variables to display in options and team score screen title */
    String team_title;

    /* Application Class */
    CommonMethods getmethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_selection);
        getExtras();
        // initToolbar only touches views, so running it before initialize is fine; getmethod,
        // however, must be set before the online check on the next lines.
        initToolbar();
        initialize();
        if (getmethod.isOnline()) {
            try {
                // Exceptions while building the request are only logged, so no alert is shown and
                // the grid stays empty.
                getEvents_requests();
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
        Intent intent = getIntent();
        event_id = intent.getStringExtra("event_id");
        // Defaults to false when the extra is absent.
        isSingleTeamSelected = intent.getBooleanExtra("isSingleTeamSelected", false);
    }

    private void initialize() {
        contxt = this;
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);
        gridView = (GridView) findViewById(R.id.gridview);
        // The tapped position indexes modelClass directly; this holds because the adapter is built
        // from this same list in the same order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                Intent intent = new Intent(TeamsActivity.this, SelectOptionScreen.class);
                intent.putExtra("singleTeamSelected", teamsActivity);
                intent.putExtra("team_id", modelClass.get(position)._id);
                intent.putExtra("team_title", modelClass.get(position).title_date);
                // event_id is forwarded so the next screen receives the event along with the team.
                intent.putExtra("event_id", event_id);
                startActivity(intent);
            }
        });
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.team));
    }

    private void getEvents_requests() throws Exception {
        if (!pDialog.isShowing())
            pDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();

        jObjectType.put("event_id", event_id);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        // The hash is computed from the same datetime string that is sent in the body, so both
        // must come from the single getTime call above.
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getEventsTeam");

        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        client.post(TeamsActivity.this, getmethod.serviceurl(), entity, "application/json",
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
                            String status = responseJSON.getString("Status");
                            String errormsg = responseJSON.getString("msg");

                            // As in the other screen, Status must parse to 200 and errorCode to 1;
                            // any other value shows the server's msg, and a non-numeric value ends
                            // in onFailure.
                            if (Integer.parseInt(status) == 200) {

                                if (Integer.parseInt(responseJSON
                                        .getString("errorCode")) == 1) {

                                    JSONObject payload = responseJSON.getJSONObject("payload");

                                    JSONArray jarray = payload.getJSONArray("teams");

                                    for (int i = 0; i < jarray.length(); i++) {


                                        JSONObject result = jarray
                                                .getJSONObject(i);

                                        // both fields must be present, otherwise the response is rejected
                                        result.getString("ID");
                                        result.getString("event_id");

                                        String team_id = result.getString("team_id");
                                        // team_title is a field that is overwritten on each pass,
                                        // so after the loop it holds the last team's title; the
                                        // click listener reads titles from modelClass instead.
                                        team_title = result.getString("team_title");
                                        String team_logo = result.getString("team_logo");

                                        // The URL is formed by plain concatenation with no
                                        // separator added, so the base from images_serviceurl and
                                        // team_logo must join directly.
                                        String imageUrl = getmethod.images_serviceurl()+team_logo;
                                        // The last two constructor arguments are always empty
                                        // strings for teams.
                                        modelClass.add(new ModelClass(imageUrl, team_title, team_id, bolMain, "", ""));

                                    }
                                    if(!modelClass.isEmpty()) {

                                        // The adapter is created only after the data has arrived,
                                        // so the grid shows nothing until then.
                                        gridView.setAdapter(new GridViewAdapter(contxt, modelClass));
                                    }else{
                                        // Only the label is made visible; the grid keeps its
                                        // visibility but has no adapter, so it shows no items.
                                        TextView tvNoRecord=(TextView)findViewById(R.id.tvNoRecord);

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
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parsing failure, including a missing team key, is forwarded to
                            // onFailure, so rows added before the error are never shown.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // called when response HTTP status is "4XX" (eg.
                        // 401, 403, 404)
                        getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable), contxt);

                        // The dialog is dismissed after the alert, both on HTTP failure and when
                        // this method is reached from onSuccess's catch.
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
                // Up goes through onBackPressed, so it makes the same isAdLoaded call as the back
                // key.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A default request with no targeting options is built for the banner in the layout.
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns here from SelectOptionScreen.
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
