/*
 * Shows a list of news items for one event. On start it reads the event id from the launching
 * intent and posts a signed JSON request through the CommonMethods application object. The
 * response callback appends each returned item to a list that the list view's adapter already
 * holds, then refreshes the adapter, or shows a no-records view when nothing came back. Tapping a
 * row opens a detail screen with that item's image URL, title and description. The banner ad is
 * requested whether or not the device is online.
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
import com.evreno.cricket.junoon.adapters.NewsAdapter;
import com.evreno.cricket.junoon.models.NewsModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity
{
    /**
     * Set to this activity in initialize and used as the context for the progress dialog and every
     * alert.
     */
    Context contxt;
    /**
     * The application object cast to CommonMethods; the cast throws ClassCastException unless the
     * app's Application class is CommonMethods.
     */
    CommonMethods getmethod;
    ProgressDialog pDialog;
    /**
     * Read from the intent extra; if the extra is absent this is null, and JSONObject.put with a
     * null value leaves the event_id key out of the request body.
     */
    String event_id;
    Toolbar mToolbar;
    private ListView listView;
    /**
     * The same list instance is handed to the adapter in initialize, so rows appended in onSuccess
     * appear after notifyDataSetChanged, and click positions index straight into it.
     */
    private ArrayList<NewsModel> modelClass = new ArrayList<>();
    NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Order matters: event_id, getmethod and pDialog must be set before events_requests reads
        // them, and the toolbar lookup needs the layout set above.
        getExtras();
        initialize();
        initToolbar();
        if(getmethod.isOnline())
        {
            // Exceptions thrown while building the JSON body are only printed, and the list stays
            // empty.
            try {
                events_requests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            getmethod.server_alertdialog(getResources().getString(R.string.internetconnectivity),contxt);
        }

        // Runs after both branches, so the banner is requested even when offline.
        showBannerAd();
    }

    private void showBannerAd()
    {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    private void getExtras()
    {
        event_id=getIntent().getStringExtra("event_id");
    }

    private void initialize()
    {
        contxt=this;
        getmethod=(CommonMethods)getApplicationContext();
        pDialog=getmethod.progressdialog(contxt);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new NewsAdapter(this, R.layout.item_news, modelClass);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
           {
                Intent i=new Intent(NewsActivity.this,NewsDetailActivity.class);
                // Only the image, title and description go to the detail screen; the team names
                // and the video URL stay here.
                i.putExtra("image_path",modelClass.get(position).newsImageURL);
                i.putExtra("title",modelClass.get(position).news_title);
                i.putExtra("description",modelClass.get(position).news_description);
                startActivity(i);
            }
        });
    }

    private void initToolbar()
    {
        mToolbar = (Toolbar) findViewById(R.id. toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.news));
    }

    /**
     * Posts one JSON body to the shared service URL. The api field picks the operation, and hash
     * is derived from the datetime sent.
     */
    private void events_requests() throws Exception
    {
        if(!pDialog.isShowing())
        {
            pDialog.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jObjectType = new JSONObject();
        jObjectType.put("event_id",event_id);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime",datetime);
        jObjectType.put("hash",getmethod.hmacDigest(datetime));
        jObjectType.put("api","getEventNews");

        // The body is sent as UTF-8 JSON holding event_id, datetime, hash and api; the api value
        // getEventNews selects the news operation.
        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success",jObjectType.toString());
        client.post(this,getmethod.serviceurl(), entity, "application/json",new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                try
                {
                    // Response bytes are decoded as UTF-8, matching the request encoding.
                    String msg = new String(response, "UTF-8");
                    Log.i("Success",msg);
                    JSONObject responseJSON=new JSONObject(msg);
                    // Status and msg are read before any branch, so a missing key throws into the
                    // generic catch below, which shows the service-unavailable alert.
                    String status =responseJSON.getString("Status");
                    String errormsg =responseJSON.getString("msg");
                    // Two gates: Status must parse to 200 and errorCode to 1 before the payload is
                    // read. For example, Status "200" with errorCode "0" shows the server's msg
                    // instead, and a non-numeric value throws NumberFormatException into the
                    // generic catch.
                    if(Integer.parseInt(status)==200)
                    {
                        if(Integer.parseInt(responseJSON.getString("errorCode"))==1)
                        {
                            JSONObject  payload=responseJSON.getJSONObject("payload");
                            JSONArray jarray = payload.getJSONArray("news");

                            // Each item needs all six string keys. One missing key throws
                            // JSONException partway through the loop, after earlier items were
                            // already added, and the catch then shows the failure alert.
                            for (int i1 = 0; i1 < jarray.length(); i1++)
                            {
                                JSONObject c = jarray.getJSONObject(i1);
                                String news_image = c.getString("news_image");
                                // The stored image value is appended to the images base URL; for
                                // example, the base followed by "a.jpg".
                                String imageUrl = getmethod.images_serviceurl()+news_image;
                                String teamA_name = c.getString("teamA_name");
                                String teamB_name = c.getString("teamB_name");
                                String news_title = c.getString("news_title");
                                String new_video_url = c.getString("new_video_url");
                                String news_description = c.getString("news_description");
                                modelClass.add(new NewsModel(imageUrl,teamA_name,teamB_name,news_title,new_video_url,news_description));
                            }

                            // The check covers the whole list, which is empty here only when the
                            // response held no items.
                            if (modelClass.size()>0)
                            {
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                TextView tvNoRecord  = (TextView) findViewById(R.id.tvNoRecord);
                                tvNoRecord.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                            if(pDialog.isShowing())
                            {
                                pDialog.dismiss();
                            }
                        }
                        else
                        {
                            if(pDialog.isShowing())
                            {
                                pDialog.dismiss();
                            }
                            // errormsg is the server's msg text, which was read before either
                            // branch.
                            getmethod.server_alertdialog(errormsg,contxt);
                        }
                    }
                    else
                    {
                        if(pDialog.isShowing())
                        {
                            pDialog.dismiss();
                        }
                        getmethod.server_alertdialog(errormsg,contxt);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures are routed through onFailure so they show the same
                    // service-unavailable alert and dismiss the dialog; onFailure ignores its
                    // arguments.
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // Handles both transport failures and the parse failures forwarded from onSuccess,
                // showing the alert before the progress dialog is dismissed.
                getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable),contxt);
                if(pDialog.isShowing())
                {
                    pDialog.dismiss();
                }
            }

            @Override
            public void onRetry(int retryNo)
            {

            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the back
            // button, so the helper call in onBackPressed also runs.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to this screen, including the first start right after onCreate.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed()
    {
        // The helper call runs before super, so it happens before the activity starts finishing.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
