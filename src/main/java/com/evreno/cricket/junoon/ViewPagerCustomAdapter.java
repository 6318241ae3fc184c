package com.evreno.cricket.junoon;

import android.content.Context;

import com.evreno.cricket.junoon.adapters.CustomPagerAdapter;

import java.util.ArrayList;

/**
 * The photo pager over a list of image addresses, with the pager_item page layout.
 */
public class ViewPagerCustomAdapter extends CustomPagerAdapter {

    public ViewPagerCustomAdapter(Context context, ArrayList<String> images) {
        super(context, R.layout.pager_item, images);
    }
}
