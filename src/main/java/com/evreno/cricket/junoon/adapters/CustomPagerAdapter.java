/*
 * Pages a ViewPager over a list of image addresses. Each page is inflated from the caller's
 * layout, which must contain an ImageView with id ivPagerImage, and Glide fills that image. Pages
 * are added to the container when created and removed when destroyed, and the page view itself
 * serves as the page's key object.
 */
package com.evreno.cricket.junoon.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evreno.cricket.junoon.R;

import java.util.ArrayList;

/**
 * One page per image address, each inflated from the given layout. Addresses split from a
 * comma-separated list keep a leading space, which is trimmed before loading.
 */
public class CustomPagerAdapter extends PagerAdapter {

    Context context;
    int layoutResourceId;
    ArrayList<String> images = new ArrayList<String>();

    public CustomPagerAdapter(Context context, int layoutResourceId, ArrayList<String> images) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison matches a
        // view to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching it to the container and then added explicitly,
        // because a PagerAdapter must add its own page before returning it.
        View page = LayoutInflater.from(context).inflate(layoutResourceId, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.ivPagerImage);
        Glide.with(context).load(images.get(position).trim()).into(image);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
