/*
 * Shows one event's points table as a single team card at a time, with arrows and horizontal
 * swipes to step through the teams. onCreate reads the event id from the launching intent, binds
 * the views and, when online, sends one signed POST whose response is parsed into the modelClass
 * list in the order received. The shared index position selects which row is on the card. showNext
 * and showPrev move it within the list bounds, slide the card in and refill it through setTeamRank
 * and populateData. Their callers then adjust the arrow visibility, so after a move the first or
 * last row hides the arrow that would lead nowhere.
 */
package com.evreno.cricket.junoon;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evreno.cricket.junoon.models.PointsTableModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsTableNewActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

    /**
     * The activity itself, used as the context for the progress dialog, alert dialogs and Glide
     * image loads.
     */
    Context contxt;
    /**
     * The dataLayout card: its children hold the team stats, and it is the view the slide
     * animations run on.
     */
    View view;
    private static final String TAG = "PointsTableNewActivity";

    ProgressDialog pDialog;
    /**
     * Application object cast to CommonMethods; it supplies the connectivity check, dialogs,
     * timestamp, request hash and service URLs.
     */
    CommonMethods getmethod;
    /**
     * Event whose table is requested, read from the "event_id" intent extra; it is null if the
     * extra is absent.
     */
    String event_id;

    TextView tvTeamRank,team_title, no_matches, won, loss, tie, no_result, points, net_runrate, tvFor, against;
    ImageView teamLogo, imgforward, imgback;

    private Toolbar mToolbar;
    RelativeLayout activityView, middleLayer;
    GestureDetector gestureDetector;


    /**
     * Rows in the order the server sent them; the list index plus one is the rank shown, so the
     * server's order defines the ranking.
     */
    private ArrayList<PointsTableModel> modelClass = new ArrayList<>();
    /**
     * Index into modelClass of the row on screen; once rows exist it stays within 0 to size - 1,
     * because showNext and showPrev only move it inside those bounds.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize looks up views by id.
        setContentView(R.layout.activity_points_new_table);
        // getExtras and initialize run before the request, because the request reads event_id,
        // getmethod and pDialog.
        getExtras();
        initialize();
        initToolbar();
        if (getmethod.isOnline()) {
            try {
                // The request is asynchronous, so the arrow listeners below are registered right
                // after it is sent, not after the data arrives.
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When offline nothing is fetched, the list stays empty and the layers keep their
            // layout defaults.
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity), contxt);
        }
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A step back always leaves a row ahead, so forward is shown, and back is hidden
                // at the first row. Example: with three rows at position 1, a tap moves to 0,
                // hides back and shows forward.
                showPrev();
                if (position == 0) {
                    imgback.setVisibility(View.INVISIBLE);
                }
                imgforward.setVisibility(View.VISIBLE);
            }
        });
        imgforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the back handler: with three rows at position 1, a tap moves to 2
                // (size - 1), hides forward and shows back.
                showNext();
                if (position == (modelClass.size() - 1)) {
                    imgforward.setVisibility(View.INVISIBLE);
                }
                imgback.setVisibility(View.VISIBLE);
            }
        });
        showBannerAd();

    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Slides the card in from the left and shows the row before the current one; at the first row
     * the position is left unchanged.
     */
    private void showPrev() {
        if (position != 0) {
            view.startAnimation(inFromLeftAnimation());
        }
        // This guard keeps position from going below 0, so get never receives -1.
        if (position > 0) {
            position--;
            if (position != 0) {
                view.startAnimation(inFromLeftAnimation());
            }
            setTeamRank(position);

            populateData(modelClass.get(position));
        }
    }

    /**
     * Slides the card in from the right and shows the row after the current one; the guard on
     * position < size - 1 stops at the last row, so with three rows the position never passes 2.
     */
    private void showNext() {
        if (position != modelClass.size() - 1) {
            view.startAnimation(inFromRightAnimation());
        }
        if (position < modelClass.size() - 1) {
            position++;
            setTeamRank(position);
            populateData(modelClass.get(position));
        }
    }

    /**
     * Ranks are 1-based: index 0 shows "1" and index 4 shows "5".
     */
    private void setTeamRank(int position) {
        tvTeamRank.setText(String.valueOf(position + 1));
    }

    private void getExtras() {
        event_id = getIntent().getStringExtra("event_id");
    }

    private void initialize() {
        contxt = PointsTableNewActivity.this;
        // The cast requires the app's application class to be CommonMethods; otherwise it throws
        // ClassCastException here.
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);
        activityView = findViewById(R.id.upperLayer);
        middleLayer = findViewById(R.id.middleLayer);

        // The activity is its own gesture listener; onTouchEvent feeds touches to this detector,
        // which calls onFling.
        gestureDetector = new GestureDetector(this, this);

        view = findViewById(R.id.dataLayout);

        // Stat views are looked up inside the card, while the arrows and the rank below are found
        // in the whole layout.
        teamLogo =  view.findViewById(R.id.ivTeamLogo);
        team_title =  view.findViewById(R.id.tvTeamTitle);
        no_matches =  view.findViewById(R.id.tvMatches);
        won =  view.findViewById(R.id.tvWon);
        loss =  view.findViewById(R.id.tvLost);
        tie =  view.findViewById(R.id.tvTie);
        no_result =  view.findViewById(R.id.tvNR);
        points =  view.findViewById(R.id.tvPoint);
        net_runrate =  view.findViewById(R.id.tvNetRunRate);
        tvFor =  view.findViewById(R.id.tvFor);
        against = view.findViewById(R.id.tvAgainst);
        imgforward = findViewById(R.id.imgforward);
        tvTeamRank = findViewById(R.id.tvTeamRank);
        imgback = findViewById(R.id.imgback);
    }


    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.points_table));
    }


    /**
     * Builds a JSON body with the event id, the current time, the hmacDigest of that same time
     * value and the API name, then posts it to the service URL. Because the time and its hash come
     * from one value, they match. JSON building errors propagate to onCreate, which prints them.
     */
    private void events_requests() throws Exception {
        if (!pDialog.isShowing())
            pDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();
        jObjectType.put("event_id", event_id);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getEventPointTable");
        // The body is encoded as UTF-8 and sent with the application/json content type.
        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        client.post(PointsTableNewActivity.this, getmethod.serviceurl(), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    String msg = new String(response, "UTF-8");
                    Log.i("Success", msg);
                    String event_matches, event_win, event_lost, event_tie, event_no_result, team_points, event_nrr, team_for, team_againts, team_title, events_title, imageUrl;
                    JSONObject responseJSON = new JSONObject(msg);
                    String Status = responseJSON.getString("Status");
                    String errormsg = responseJSON.getString("msg");
                    // Status and errorCode arrive as strings. A non-numeric value throws
                    // NumberFormatException, and the catch below shows the service-unavailable
                    // alert.
                    if (Integer.parseInt(Status) == 200) {
                        // Only errorCode 1 counts as data; any other value shows the server's msg
                        // text.
                        int errorCode = Integer.parseInt(responseJSON.getString("errorCode"));
                        if (errorCode == 1) {
                            JSONObject payload = responseJSON.getJSONObject("payload");
                            // Each array entry becomes one PointsTableModel. A missing stat key
                            // throws JSONException and ends in the service-unavailable alert, but
                            // rows added before it stay in the list.
                            JSONArray jarray = payload.getJSONArray("points");
                                for (int i1 = 0; i1 < jarray.length(); i1++) {
                                    JSONObject c = jarray.getJSONObject(i1);
                                    event_matches = c.getString("event_matches");
                                    event_win = c.getString("event_win");
                                    event_lost = c.getString("event_lost");
                                    event_tie = c.getString("event_tie");
                                    event_no_result = c.getString("event_no_result");
                                    team_points = c.getString("team_points");
                                    event_nrr = c.getString("event_nrr");
                                    team_for = c.getString("team_for");
                                    team_againts = c.getString("team_againts");
                                    // Reset for each row so that a row without team_name does not
                                    // inherit the previous row's title, event title or logo.
                                    team_title = null;
                                    events_title = null;
                                    imageUrl = null;

                                    // team_name is optional; without it the row keeps a null title
                                    // and image. The logo URL is the images base URL followed by
                                    // the logo path.
                                    if (c.has("team_name")) {
                                        JSONObject jObjTeam = c.getJSONObject("team_name");
                                        team_title = jObjTeam.getString("team_title");
                                        String team_logo = jObjTeam.getString("team_logo");
                                        events_title = jObjTeam.getString("events_title");
                                        imageUrl = getmethod.images_serviceurl() + team_logo;
                                    }

                                    modelClass.add(new PointsTableModel(event_matches, event_win, event_lost, event_tie, event_no_result, team_points, event_nrr, team_for, team_againts, team_title, events_title, imageUrl));
                                }
                                if (!modelClass.isEmpty()) {
                                    // position is 0 here on the first load, so the first row
                                    // received is shown first, with its rank.
                                    setTeamRank(position);
                                    populateData(modelClass.get(position));
                                    activityView.setVisibility(View.VISIBLE);
                                    middleLayer.setVisibility(View.VISIBLE);
                                } else {
                                    // For an empty points array both layers are hidden and the
                                    // no-record message is shown.
                                    TextView tvNoRecord = findViewById(R.id.tvNoRecord);
                                    activityView.setVisibility(View.GONE);
                                    middleLayer.setVisibility(View.GONE);
                                    tvNoRecord.setVisibility(View.VISIBLE);

                                }

                            // Display starts at index 0, so back is hidden; forward visibility is
                            // left as the layout sets it.
                            imgback.setVisibility(View.INVISIBLE);
                            Log.i("modelClass.size()", String.valueOf(modelClass.size()));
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
                    // Any other parse or lookup failure reuses the failure path, so the user sees
                    // the service-unavailable alert.
                    onFailure(statusCode, headers, response, e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // The same alert is shown for network errors and for parse errors forwarded from
                // onSuccess; the status and body are not read.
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
     * Copies one row's values into the card's text views and starts an asynchronous Glide load of
     * its logo into teamLogo; setTeamRank sets the rank separately.
     */
    private void populateData(PointsTableModel pointsTableModel) {

        Glide.with(contxt).load(pointsTableModel.imageUrl).into(teamLogo);
        team_title.setText(pointsTableModel.team_title);
        no_matches.setText(pointsTableModel.event_matches);
        won.setText(pointsTableModel.event_win);
        loss.setText(pointsTableModel.event_lost);
        tie.setText(pointsTableModel.event_tie);
        no_result.setText(pointsTableModel.event_no_result);
        points.setText(pointsTableModel.team_points);
        net_runrate.setText(pointsTableModel.event_nrr);
        tvFor.setText(pointsTableModel.team_for);
        against.setText(pointsTableModel.team_againts);

        Log.e(TAG, "populateData: "+pointsTableModel.team_title );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar Up arrow takes the same path as the hardware back button, including the
            // ad check in onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Only horizontal moves of more than 50 pixels change the row: right-to-left goes forward and
     * left-to-right goes back. The vertical branches are tested first and do nothing, so a fling
     * from (300,100) to (100,40) rises 60 and is ignored even though it moves 200 sideways.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
        if (e1.getY() - e2.getY() > 50) {

        } else if (e2.getY() - e1.getY() > 50) {

        } else if (e1.getX() - e2.getX() > 50) {
            showNext();
            if (position == modelClass.size() - 1) {
                imgforward.setVisibility(View.INVISIBLE);
            }
            imgback.setVisibility(View.VISIBLE);

        } else if (e2.getX() - e1.getX() > 50) {
            showPrev();
            if (position == 0) {
                imgback.setVisibility(View.INVISIBLE);
            }
            imgforward.setVisibility(View.VISIBLE);

        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches that reach the activity go to the detector, which reports flings to onFling
        // above.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }


    /**
     * Logs the direction of a fling.
     */
    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;
            int resultcase = getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY());
            switch (resultcase) {
                case 1:

                    result = true;
                    Log.d("Direction", "top");
                    break;
                case 2:

                    result = true;
                    Log.d("Direction", "left");
                    break;
                case 3:

                    result = true;
                    Log.d("Direction", "down");
                    break;
                case 4:

                    result = true;
                    Log.d("Direction", "right");
                    break;
            }
            return result;
        }

        /**
         * Computes the move's angle in degrees, using y1 - y2 so that upward on screen is
         * positive, then bins it: 1 up, 2 left, 3 down, 4 right, 0 otherwise. Example: (100,200)
         * to (100,100) gives atan2(100, 0) = 90°, code 1, and (200,100) to (100,90) gives about
         * 174.3°, code 2.
         */
        private int getSlope(float x1, float y1, float x2, float y2) {
            Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
            if (angle > 45 && angle <= 135) {
                return 1;
            } else if ((angle >= 135 && angle < 180) || (angle < -135 && angle > -180)) {
                return 2;
            } else if (angle < -45 && angle >= -135) {
                return 3;
            } else if (angle > -45 && angle <= 45) {
                return 4;
            }
            return 0;
        }

    }

    /**
     * Slides the card from one parent width to the right into place over 200 ms with acceleration,
     * keeping y fixed; each call builds a new Animation.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        int activity_transition_open_duration = 200;
        inFromRight.setDuration(activity_transition_open_duration);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Same as inFromRightAnimation, but it starts one parent width to the left; it is used when
     * stepping back.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        int activity_transition_open_duration = 200;
        inFromLeft.setDuration(activity_transition_open_duration);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports this activity to the application object.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // The application object is queried before the default back handling finishes the
        // activity.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }

}
