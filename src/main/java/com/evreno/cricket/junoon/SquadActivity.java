/*
 * Loads and lists the players of one team, identified by the team_id and team_title extras.
 * onCreate runs getExtras, initialize and initToolbar in that order, because initialize obtains
 * the shared CommonMethods object and the views that the toolbar setup and the request use. When
 * the device is online, events_requests posts a getTeamSquad request; the response handler appends
 * one ModelClass per player to the list the adapter was built with, then refreshes the adapter or
 * shows a no-record message. A progress dialog covers the request and is dismissed on each status
 * branch and in onFailure.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evreno.cricket.junoon.adapters.SquadAdapter;
import com.evreno.cricket.junoon.models.ModelClass;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquadActivity extends AppCompatActivity {


    SquadAdapter adapter;
    /**
     * The same list is passed to the adapter in initialize; the response handler adds players to
     * it and then notifies the adapter.
     */
    private ArrayList<ModelClass> modelClass = new ArrayList<ModelClass>();
    private ListView listView;

    private Toolbar mToolbar;
    ProgressDialog pDialog;
    Context contxt;
    CommonMethods getmethod;

    String team_title, team_id;

    TextView tvTeamTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad);


        getExtras();
        initialize();
        // Must follow initialize, since it writes team_title into tvTeamTitle, which initialize
        // looks up.
        initToolbar();

        // getmethod is already set by initialize here; offline, no request is made and a
        // connectivity alert is shown instead.
        if (getmethod.isOnline()) {
            try {
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }

        showBannerAd();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // hide the default title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvTeamTitle.setText(team_title);
    }

    private void initialize() {
        contxt = this;
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);


        listView = (ListView) findViewById(R.id.listview);
        tvTeamTitle = (TextView) findViewById(R.id.tvTeamTitle);

        // Starts with an empty list; rows appear only after the request succeeds and
        // notifyDataSetChanged runs.
        adapter = new SquadAdapter(this, R.layout.activity_custom_squad, modelClass);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void getExtras() {
        Intent intent = getIntent();
        team_id = intent.getStringExtra("team_id");
        team_title = intent.getStringExtra("team_title");
        Log.d("team_title", team_title);
    }

    private void events_requests() throws Exception {
        // The isShowing check avoids calling show on a dialog that is already visible.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject jObjectType = new JSONObject();
        // The body carries team_id, the current time, a hash of that time and the API name, and is
        // posted as UTF-8 JSON.
        jObjectType.put("team_id", team_id);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getTeamSquad");

        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        client.post(this, getmethod.serviceurl(), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String msg = new String(response, "UTF-8");
                    Log.i("Success", msg);

                    JSONObject responseJSON = new JSONObject(msg);
                    // Both "Status" and "msg" are read before any branching, so a response missing
                    // either key throws a JSONException, which the generic catch below turns into
                    // onFailure and the service-unavailable alert.
                    String status = responseJSON.getString("Status");
                    String errormsg = responseJSON.getString("msg");

                    String player_name, player_image, player_country, player_dob, player_role;

                    // Players are read only when Status is 200 and errorCode is 1; any other
                    // combination shows the server's msg text in an alert.
                    if (Integer.parseInt(status) == 200) {
                        String errorCode = responseJSON.getString("errorCode");
                        if (Integer.parseInt(errorCode) == 1) {
                            JSONObject payload = responseJSON.getJSONObject("payload");
                            JSONArray jarray = payload.getJSONArray("squads");

                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject c = jarray.getJSONObject(i);

                                player_name = c.getString("player_name");
                                player_image = c.getString("player_image");
                                player_dob = c.getString("player_dob");
                                player_country = c.getString("player_country");
                                player_role = c.getString("player_role");

                                // The image field holds a path relative to the image service base;
                                // for example a base ending in "/" plus "p1.png" gives the full
                                // address passed to the adapter.
                                String imageUrl = getmethod.images_serviceurl() + player_image;
                                // The role is lower-cased before storage, so the adapter sees one
                                // case for each role.
                                modelClass.add(new ModelClass(imageUrl, player_name, player_dob, player_country, player_role.toLowerCase()));
                            }

                            // An empty squads array swaps the list for the tvNoRecord text rather
                            // than showing a blank list.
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
                    // Parsing errors are routed to onFailure so the user still gets an alert and
                    // the dialog is dismissed.
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Shows the service-unavailable alert and then dismisses the progress dialog if it
                // is still visible.
                getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable), contxt);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow reuses the overridden back handling below.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // Calls the shared application object before the default back handling closes the screen.
        getmethod.isAdLoaded();

        super.onBackPressed();
    }
}
