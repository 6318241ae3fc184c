/*
 * Shows a swipeable pager of photos and a circle indicator that follows it. The photo URLs arrive
 * as one comma-separated string extra. That string is split into a list before the pager adapter
 * is built, so getExtras must run before initialize.
 */
package com.evreno.cricket.junoon;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evreno.cricket.junoon.adapters.CustomPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotosActivity extends AppCompatActivity {

    CommonMethods getmethod;
    ArrayList<String> imageList=new ArrayList<String>();
    Toolbar mToolbar;
    String listString;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        setContentView(R.layout.activity_photo2);
        getExtras();
        initialize();
        initToolbar();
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
        // The imageList extra is required; without it, listString is null and the split below
        // throws NullPointerException.
        listString=getIntent().getStringExtra("imageList");
        Log.d("mylist",String.valueOf(listString));
        // Splitting "u1, u2" on commas gives "u1" and " u2", because the space after each comma
        // stays with the next entry; an empty string gives one empty entry.
        imageList = new ArrayList<String>(Arrays.asList(listString.split(",")));
        Log.d("imageList",String.valueOf(imageList.size()));
    }

    private void initialize()
    {
        getmethod=(CommonMethods)getApplicationContext();
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter receives the list built from the extra, one page per entry.
        mViewPager.setAdapter(new CustomPagerAdapter(this,R.layout.pager_item,imageList));
        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        titleIndicator.setViewPager(mViewPager);
    }

    private void initToolbar()
    {
        mToolbar = (Toolbar) findViewById(R.id. toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setTitle(getResources().getString(R.string.photos));
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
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
        // getmethod was set in initialize during onCreate, which runs before the first onResume.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // The helper call runs before super, so it happens before the activity starts finishing.
        getmethod.isAdLoaded();
        super.onBackPressed();
    }
}
