/*
 * Lists streaming channels, one row per model. getView inflates the row layout only when no
 * recycled view is given, caches its logo and title views in a ViewHolder stored as the row's tag,
 * and sets the title text from the model on every call.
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

import com.evreno.cricket.junoon.R;
import com.evreno.cricket.junoon.models.WatchLiveModel;

import java.util.ArrayList;

public class WatchLiveAdapter extends ArrayAdapter<WatchLiveModel>
{
    int layoutResourceId;
    Context context;
    ArrayList<WatchLiveModel> modelClassdata=new ArrayList<WatchLiveModel>();
    public WatchLiveAdapter(Context context, int layoutResourceId, ArrayList<WatchLiveModel> data)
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
        // The position must lie within the list or get throws.
        WatchLiveModel model = modelClassdata.get(position);

        if(row == null)
        {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.channelLogo = (ImageView)row.findViewById(R.id.ivChannelLogo);
            holder.streamingTitle = (TextView)row.findViewById(R.id.tvChannelTitle);
            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }
        holder.streamingTitle.setText(model.streaming_title);
        return row;


    }


    /**
     * Cache of one row's logo and title views, made once per inflated row.
     */
    class ViewHolder
    {
        ImageView channelLogo;
        TextView streamingTitle;
    }
}
