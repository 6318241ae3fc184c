/*
 * Binds NewsModel items to rows of the caller's layout and reuses recycled rows through a
 * ViewHolder stored as the row's tag. Each bind loads the item's image with Glide and sets the
 * title and a "teamA vs teamB" line. The context must be an Activity, because rows are inflated
 * with its layout inflater.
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
import com.evreno.cricket.junoon.models.NewsModel;

import java.util.ArrayList;

/**
 * One news row: the image, the title and the two teams.
 */
public class NewsAdapter extends ArrayAdapter<NewsModel> {

    int layoutResourceId;
    Context context;
    ArrayList<NewsModel> modelClassdata = new ArrayList<NewsModel>();

    public NewsAdapter(Context context, int layoutResourceId, ArrayList<NewsModel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.modelClassdata = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        NewsModel model = modelClassdata.get(position);

        // A new row is inflated only when there is none to recycle. The holder caches the three
        // view lookups so that reused rows skip findViewById.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.newsImage = (ImageView) row.findViewById(R.id.ivNewsImage);
            holder.newsTitle = (TextView) row.findViewById(R.id.tvNewsTitle);
            holder.newsTeams = (TextView) row.findViewById(R.id.tvNewsTeams);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Every field is set on every bind, recycled or not, so nothing from an earlier item stays
        // on a reused row.
        Glide.with(context).load(model.newsImageURL).into(holder.newsImage);
        holder.newsTitle.setText(model.news_title);
        // For example, Sharks and Royals give "Sharks vs Royals".
        holder.newsTeams.setText(model.teamA_name + " vs " + model.teamB_name);
        return row;
    }

    class ViewHolder {
        ImageView newsImage;
        TextView newsTitle, newsTeams;
    }
}
