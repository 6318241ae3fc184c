/*
 * Shows one event's photos as a grid of albums, with one cell per fixture that has a photos array.
 * On start it posts a signed JSON request through the CommonMethods application object. For each
 * fixture, the response callback builds a cover image, a photo count and a bracketed URL-list
 * string, which it stores in a map keyed by fixture id. After parsing, a new grid adapter is set
 * over the collected models, or a no-records text is shown. Tapping a cell looks up that fixture's
 * string, strips the brackets and passes the comma-separated URLs to PhotosActivity.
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

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evreno.cricket.junoon.adapters.PhotoGalleryAdapter;
import com.evreno.cricket.junoon.models.PhotosModel;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoGalleryActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener
{
    Context contxt;
    /**
     * The application object cast to CommonMethods; the cast throws ClassCastException unless the
     * app's Application class is CommonMethods.
     */
    CommonMethods getmethod;
    ProgressDialog pDialog;
    /**
     * Read from the intent extra; if the extra is absent this is null, and JSONObject.put then
     * leaves the event_id key out of the request body.
     */
    String event_id;
    int position=-1;
    Toolbar mToolbar;
    /**
     * Maps fixture_id to String.valueOf of that fixture's URL list, for example "[u1, u2]". A
     * repeated fixture_id overwrites the earlier entry, so both cells then open the later list.
     */
    HashMap<String,String> imageArrayHashMap=new HashMap<String,String>();
    ArrayList<String> images=new ArrayList<String>();
    ViewPagerCustomAdapter mCustomAdapter;
    /**
     * Holds one model per fixture that had a photos key, in response order. Grid positions index
     * into it, and the click handler reads fixture_id from it to find the map entry.
     */
    private ArrayList<PhotosModel> modelClass = new ArrayList<>();
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getExtras();
        // event_id, getmethod and pDialog must be set before events_requests reads them, and
        // gridView must be found before the listener below is attached.
        initialize();
        initToolbar();
        if(getmethod.isOnline())
        {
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
        // Registered after the request starts; the response is delivered asynchronously, so this
        // handler is in place before the grid gets an adapter.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each model was added together with its map entry, so the lookup finds a string
                // for any cell the grid shows.
                String imagePaths=imageArrayHashMap.get(modelClass.get(position).fixture_id);
                Log.i("imageList",imagePaths.replaceAll("\\[","").replaceAll("]",""));
                Intent i = new Intent(PhotoGalleryActivity.this, PhotosActivity.class);
                // Removing both brackets turns "[u1, u2]" into "u1, u2", which PhotosActivity
                // splits on commas.
                i.putExtra("imageList", imagePaths.replaceAll("\\[","").replaceAll("]",""));
                startActivity(i);
            }
        });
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
        gridView = (GridView) findViewById(R.id.gridview);
        mCustomAdapter = new ViewPagerCustomAdapter(this, images);
    }

    private void initToolbar()
    {
        mToolbar = (Toolbar) findViewById(R.id. toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.photos));
    }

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
        // The api value getEventPhotos selects the photos operation; the rest of the body matches
        // the other screens' requests.
        jObjectType.put("api","getEventPhotos");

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
                    String msg = new String(response, "UTF-8");
                    Log.i("Success",msg);
                    JSONObject responseJSON=new JSONObject(msg);
                    String status =responseJSON.getString("Status");
                    String errormsg =responseJSON.getString("msg");
                    // Only Status 200 with errorCode 1 is parsed, and any other value shows the
                    // server's msg text. A missing or non-numeric key throws into the catch below,
                    // which shows the service-unavailable alert.
                    if(Integer.parseInt(status)==200)
                    {
                        if(Integer.parseInt(responseJSON.getString("errorCode"))==1)
                        {
                            JSONObject  payload=responseJSON.getJSONObject("payload");
                            // The payload's photo array holds one object per fixture; a fixture
                            // without a photos key is skipped entirely and gets no grid cell.
                            JSONArray jarray = payload.getJSONArray("photo");
                            for (int i1 = 0; i1 < jarray.length(); i1++)
                            {
                                JSONObject c = jarray.getJSONObject(i1);
                                String fixture_id = c.getString("fixture_id");
                                // count ends equal to the album length. An empty photos array
                                // still adds a cell with count "0" and a null cover image.
                                int count=0;
                                Log.i("fixture_id",fixture_id);
                                if (c.has("photos"))
                                {
                                    ArrayList<String> imagePatharray = new ArrayList<String>();
                                    String firstImage=null;
                                    JSONArray jObjAlbum = c.getJSONArray("photos");
                                    for (int j = 0; j < jObjAlbum.length(); j++)
                                    {
                                        JSONObject jObjPhotos = jObjAlbum.getJSONObject(j);
                                        String image = jObjPhotos.getString("match_image");
                                        String imageUrl = getmethod.images_serviceurl()+image;
                                        // The first URL in the album becomes the cell's cover
                                        // image.
                                        if(j==0)
                                        {
                                            firstImage=imageUrl;
                                        }
                                        imagePatharray.add(imageUrl);
                                        count++;
                                    }
                                    // Stores the list's toString form; for example, two URLs u1
                                    // and u2 give "[u1, u2]", which the click handler later
                                    // unbrackets.
                                    imageArrayHashMap.put(fixture_id, String.valueOf(imagePatharray));
                                    modelClass.add(new PhotosModel(fixture_id,firstImage,String.valueOf(count)));
                                }

                            }

                            if (modelClass.size()>0)
                            {
                                // A fresh adapter is set once, after the loop. When no cells
                                // exist, the grid gets no adapter and only the no-records text is
                                // made visible.
                                gridView.setAdapter(new PhotoGalleryAdapter(contxt, modelClass));
                            }
                            else
                            {
                                TextView tvNoRecord  = (TextView) findViewById(R.id.tvNoRecord);
                                tvNoRecord.setVisibility(View.VISIBLE);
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
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // Covers both transport failures and the parse failures forwarded from onSuccess,
                // and shows the alert before the progress dialog is dismissed.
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

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow is handled like the back button, so the helper call in
            // onBackPressed also runs.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // getmethod was set in initialize during onCreate, which runs before the first onResume.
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
