/*
 * Feeds a grid with one cell per ModelClass entry, each showing an image loaded by Glide and, for
 * main entries, a year label. Cells are recycled through a holder stored in the view's tag, so
 * labels and image are rebound on each call.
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
import com.evreno.cricket.junoon.models.ModelClass;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

    ArrayList<ModelClass> modelClassdata = new ArrayList<ModelClass>();
    private Context context;
    LayoutInflater inflater;

    public GridViewAdapter(Context context, ArrayList<ModelClass> data) {

        this.context = context;
        // The list is held by reference, so the count follows whatever the caller's list contains.
        modelClassdata = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return modelClassdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModelClass modelClass = modelClassdata.get(position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflated with no parent view, so the item root's layout attributes are not resolved
            // against the grid.
            convertView = inflater.inflate(R.layout.item_gridview, null);
            holder.gridImage = (ImageView) convertView
                    .findViewById(R.id.gridImage);
            holder.tvEventYear = (TextView) convertView.findViewById(R.id.gridTagYear);
            holder.gridTeamName = (TextView) convertView.findViewById(R.id.gridTeamName);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Label visibility is set on each bind because a recycled cell keeps the visibility left
        // by its previous entry.
        if (!modelClass.bolMain) {
            holder.gridTeamName.setVisibility(View.VISIBLE);
            holder.tvEventYear.setVisibility(View.GONE);
            holder.gridTeamName.setText(modelClass.title_date);
            holder.gridTeamName.setVisibility(View.GONE);
        } else {

            // For a main entry only the year label shows, carrying title_date.
            holder.gridTeamName.setVisibility(View.GONE);
            holder.tvEventYear.setVisibility(View.VISIBLE);
            holder.tvEventYear.setText(modelClass.title_date);

        }

        // Glide runs on every bind, so a recycled cell's image is replaced with this entry's.
        Glide.with(context).load(modelClass.imageUrl).into(holder.gridImage);
        return convertView;
    }

    public static class ViewHolder {

        ImageView gridImage;
        TextView gridTeamName, tvEventYear;


    }

}
