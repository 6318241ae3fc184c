/*
 * Fills one list row per points-table entry. getView inflates the given row layout only when the
 * list offers no recycled view, and caches the eleven child views in a ViewHolder stored as the
 * row's tag. On every call it then copies the model's values into those views. Glide loads the
 * team logo from the model's image URL, and each other column is set as text straight from the
 * model's fields, with no formatting here.
 */
package com.evreno.cricket.junoon.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evreno.cricket.junoon.R;
import com.evreno.cricket.junoon.models.PointsTableModel;

import java.util.ArrayList;

public class PointsTableAdapter extends ArrayAdapter<PointsTableModel>
{
    int layoutResourceId;
    Context context;
    /**
     * This is the same list handed to the superclass, so positions asked for by the list match the
     * entries read here. The empty list it starts with is replaced in the constructor.
     */
    ArrayList<PointsTableModel> modelClassdata=new ArrayList<PointsTableModel>();
    public PointsTableAdapter(Context context, int layoutResourceId, ArrayList<PointsTableModel> data)
    {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.modelClassdata = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder holder = null;
        // The position must lie within the list or get throws before any view is touched.
        PointsTableModel model = modelClassdata.get(position);

        if(row == null)
        {
            // The context is cast to Activity, so the adapter must be built with an Activity
            // rather than an application context, or the first inflation throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // Passing parent with attachToRoot false applies the root's layout params without
            // adding the row itself, which the ListView does.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.teamLogo = (ImageView)row.findViewById(R.id.ivTeamLogo);
            holder.team_title = (TextView)row.findViewById(R.id.tvTeamTitle);
            holder.no_matches = (TextView)row.findViewById(R.id.tvMatches);
            holder.won = (TextView)row.findViewById(R.id.tvWon);
            holder.loss = (TextView)row.findViewById(R.id.tvLost);
            holder.tie = (TextView)row.findViewById(R.id.tvTie);
            holder.no_result = (TextView)row.findViewById(R.id.tvNR);
            holder.points = (TextView)row.findViewById(R.id.tvPoint);
            holder.net_runrate = (TextView)row.findViewById(R.id.tvNetRunRate);
            holder.tvFor= (TextView)row.findViewById(R.id.tvFor);
            holder.against = (TextView)row.findViewById(R.id.tvAgainst);

            // Keeping the holder as the tag lets recycled rows skip all the findViewById lookups.
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        // Every view is rebound on each call because a recycled row still shows the previous
        // entry's image and text.
        Glide.with(context).load(model.imageUrl).into(holder.teamLogo);
        holder.team_title.setText(model.team_title);
        holder.no_matches.setText(model.event_matches);
        holder.won.setText(model.event_win);
        holder.loss.setText(model.event_lost);
        holder.tie.setText(model.event_tie);
        holder.no_result.setText(model.event_no_result);
        holder.points.setText(model.team_points);
        holder.net_runrate.setText(model.event_nrr);
        holder.tvFor.setText(model.team_for);
        holder.against.setText(model.team_againts);
        return row;


    }
    /**
     * Cache of one row's child views, made once per inflated row and reused for as long as that
     * view is recycled.
     */
    class ViewHolder
    {
        TextView team_title,no_matches, won,loss,tie,no_result,points,net_runrate,tvFor,against;

        ImageView teamLogo;

    }
}
