/*
 * Fetches the event list from the service when the screen is created and shows it as grid tiles.
 * Tapping a tile passes that event's id, title and status to SelectOptionScreen. onCreate calls
 * initToolbar and initialize before the request, because events_requests reads getmethod, pDialog
 * and gridView, which initialize sets. The request is a JSON post signed with an HMAC of its UTC
 * datetime. The asynchronous handler fills modelClass, then either sets a GridViewAdapter or
 * reveals the empty-list text, and dismisses the progress dialog on success, on a service error
 * and on failure. onResume and onBackPressed feed the shared screen counter that decides when the
 * interstitial appears.
 */
package com.evreno.cricket.junoon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

/**
 * Lists the service's events in a grid, each tile with its logo and date tag. Tapping an event
 * opens SelectOptionScreen for that event.
 */
public class MainActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    /* GridView */
    GridView gridView;

    /* Model class */
    private ArrayList<ModelClass> modelClass = new ArrayList<ModelClass>();

    /* Context */
    Context contxt;

    /* Show ProgressDialog */
    ProgressDialog pDialog;

    /* Event tiles show their date tag */
    Boolean bolMain = true;

    /* Application Class */
    CommonMethods getmethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar and initialize must run before the request: events_requests reads getmethod,
        // pDialog and gridView, all of which initialize sets.
        initToolbar();
        initialize();
        // When offline, no request is made and only the connectivity alert shows, so the grid
        // never gets an adapter.
        if (getmethod.isOnline()) {
            try {
                // Only exceptions raised while building the request reach the catch below, such as
                // a JSON put or the HMAC. Failures of the call itself come back through the
                // handler's onFailure.
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }

        // The banner is requested whether or not the event request was sent.
        showBannerAd();
    }

    private void initialize() {
        contxt = this;
        // The application object is the one shared CommonMethods instance, so the screen counter
        // it keeps spans all screens.
        getmethod = (CommonMethods) getApplicationContext();
        // The dialog is created here but shown only when the request starts. It is not cancelable,
        // so it stays up until a handler branch dismisses it.
        pDialog = getmethod.progressdialog(contxt);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // singleTeamSelected is sent as false for an event tile. The other extras are read
                // by position from modelClass, the same list the adapter was built from, so tile
                // position and list index match.
                Intent intent = new Intent(MainActivity.this, SelectOptionScreen.class);
                intent.putExtra("singleTeamSelected", false);
                intent.putExtra("event_id", modelClass.get(position)._id);
                intent.putExtra("event_title", modelClass.get(position).event_title);
                intent.putExtra("event_status", modelClass.get(position).event_status);
                startActivity(intent);
            }
        });
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The action bar's own title is hidden so that only the toolbar title set below is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.events));
    }

    private void events_requests() throws Exception {
        // The dialog is shown only if it is not already showing, so a second call while one
        // request is pending keeps the single dialog up.
        if (!pDialog.isShowing())
            pDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();

        // One datetime string is both sent and hashed. The service checks the hash against the
        // sent datetime, so two separate getTime calls could straddle a second and fail the check.
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getEvents");

        // The body is the JSON text encoded as UTF-8, posted with content type application/json.
        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        // AsyncHttpResponseHandler delivers its callbacks on the thread that created it, here the
        // main thread, so the handler can touch views directly.
        client.post(MainActivity.this, getmethod.serviceurl(), entity, "application/json",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String msg = new String(response, "UTF-8");
                            Log.i("Success", msg);
                            JSONObject responseJSON = new JSONObject(msg);
                            // Status and msg are read before any check, so a reply lacking either
                            // throws and ends in onFailure through the catch below.
                            String status = responseJSON.getString("Status");
                            String errormsg = responseJSON.getString("msg");

                            // Success needs both Status 200 and errorCode 1; any other combination
                            // shows the service's msg in an alert. Both codes arrive as strings,
                            // so a non-numeric one throws NumberFormatException, which is also
                            // routed to onFailure.
                            if (Integer.parseInt(status) == 200) {

                                if (Integer.parseInt(responseJSON.getString("errorCode")) == 1) {

                                    JSONObject payload = responseJSON.getJSONObject("payload");
                                    JSONArray jarray = payload.getJSONArray("events");

                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject result = jarray.getJSONObject(i);

                                        String event_id = result.getString("event_id");
                                        String event_title = result.getString("event_title");
                                        String event_date = result.getString("event_date");
                                        String event_status = result.getString("event_status");
                                        // Logo addresses arrive relative, so the images base
                                        // address is prefixed, e.g. the base followed by
                                        // "logo1.png" gives the full address.
                                        String imageUrl = getmethod.images_serviceurl() + result.getString("event_logo");
                                        // Every event gets bolMain true.
                                        modelClass.add(new ModelClass(imageUrl, event_date, event_id, bolMain, event_status, event_title));
                                    }
                                    // An empty events array leaves the grid without an adapter and
                                    // reveals tvNoRecord instead.
                                    if (!modelClass.isEmpty()) {
                                        gridView.setAdapter(new GridViewAdapter(contxt, modelClass));
                                    } else {
                                        TextView tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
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
                            // Parse errors, missing keys and bad codes are handed to onFailure, so
                            // the user sees the service-unavailable alert and the dialog is
                            // dismissed. UTF-8 is always supported, so the first catch is not
                            // reached in practice.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // This runs for network errors and non-2xx replies, and also for errors
                        // forwarded from onSuccess. The alert shows the generic
                        // service-unavailable text, not the service's msg.
                        getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable), contxt);

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                });
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including a return from SelectOptionScreen, counts one screen toward the
        // interstitial threshold in the shared application object.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // The interstitial shows only when it has loaded and at least three screens have been
        // counted since the last one. The result is ignored, and back navigation goes ahead either
        // way.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
