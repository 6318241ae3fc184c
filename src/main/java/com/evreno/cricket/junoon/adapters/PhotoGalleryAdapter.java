/*
 * Feeds a grid of PhotosModel tiles. Each tile shows a cover image loaded by Glide and a count
 * line built from the item's count and the photos string resource. Views are recycled through a
 * static ViewHolder kept in the tile's tag, and each item's id is simply its position.
 */
package com.evreno.cricket.junoon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evreno.cricket.junoon.R;
import com.evreno.cricket.junoon.models.PhotosModel;

import java.util.ArrayList;

/**
 * One grid tile per fixture with photos: its cover photo and its photo count.
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    ArrayList<PhotosModel> modelClassdata = new ArrayList<PhotosModel>();
    private Context context;
    LayoutInflater inflater;

    public PhotoGalleryAdapter(Context context, ArrayList<PhotosModel> data) {
        this.context = context;
        modelClassdata = data;
        // The inflater is taken once from the given context and reused for every new tile.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return modelClassdata.size();
    }

    @Override
    public Object getItem(int position) {
        return modelClassdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotosModel model = modelClassdata.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gallery, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.ivCover);
            holder.count = (TextView) convertView.findViewById(R.id.tvCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(context).load(model.photo).into(holder.cover);
        // For example, a count of 3 with the photos string "Photos" gives "3 Photos".
        holder.count.setText(model.count + " " + context.getResources().getString(R.string.photos));
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView cover;
        TextView count;
    }
}
