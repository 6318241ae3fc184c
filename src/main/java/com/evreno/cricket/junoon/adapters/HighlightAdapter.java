/*
 * Fills highlight list rows with team logos, a match label, a converted match date and the
 * highlight description. Each row's highlights link opens the YouTube player with that row's
 * highlight URL and description. Rows are recycled through a holder kept in the view's tag, so
 * every field is rebound on each call.
 */
package com.evreno.cricket.junoon.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evreno.cricket.junoon.CommonMethods;
import com.evreno.cricket.junoon.R;
import com.evreno.cricket.junoon.YoutubeActivity;
import com.evreno.cricket.junoon.models.HighlightModel;

import java.util.ArrayList;

public class HighlightAdapter extends ArrayAdapter<HighlightModel> {

    int layoutResourceId;
    Context context;
    ArrayList<HighlightModel> modelClassdata = new ArrayList<>();
    CommonMethods getmethod;


    /**
     * The context must be an Activity because getView casts it to get the inflater, and its
     * application must be CommonMethods.
     */
    public HighlightAdapter(Context context, int layoutResourceId, ArrayList<HighlightModel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        modelClassdata = data;
        getmethod = (CommonMethods) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;


        // Read before the recycling check so the click listener below can capture this row's
        // model.
        final HighlightModel model = modelClassdata.get(position);
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.teamA = (ImageView) row.findViewById(R.id.teamA);
            holder.teamB = (ImageView) row.findViewById(R.id.teamB);
            holder.matchNumber = (TextView) row.findViewById(R.id.tvMatchNumber);
            holder.matchDate = (TextView) row.findViewById(R.id.tvMatchDateHighlights);
            holder.matchHighlights = (TextView) row.findViewById(R.id.tvMatchHighlights);
            holder.tvMatchResult = (TextView) row.findViewById(R.id.tvMatchResult);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }


        Glide.with(context).load(model.teamALogo).into(holder.teamA);
        Glide.with(context).load(model.teamBLogo).into(holder.teamB);

        // "League" games show only the number, as "Match # 12"; any other type is appended, as
        // "Match # 12 - Semi Final".
        if (!model.match_type.equals("League")) {
            holder.matchNumber.setText("Match # " + model.matchNumber + " - " + model.match_type);
        } else {
            holder.matchNumber.setText("Match # " + model.matchNumber);
        }

        // Date and time are joined with one space before the application object converts them.
        holder.matchDate.setText(getmethod.UCTtime(model.fixtureDate + " " + model.fixtureTime));

        holder.tvMatchResult.setText(model.highlights_description);

        // Set on every bind so a recycled row opens the highlight of the match it now shows.
        holder.matchHighlights.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, YoutubeActivity.class);
                // The player cuts the video id out of this URL's first "=" parameter, so it must
                // be a watch URL of that form.
                intent.putExtra("highlight_url", model.match_highlights_URL);
                intent.putExtra("highlights_description", model.highlights_description);
                context.startActivity(intent);
            }
        });

        return row;

    }


    class ViewHolder {
        TextView matchNumber, matchHighlights, matchResult, matchDate, tvMatchResult;
        ImageView teamA, teamB;
    }
}
