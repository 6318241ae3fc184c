/*
 * Fills fixture list rows with team logos, a match label, a converted date, and a footer or venue
 * block chosen by the match status. Status "2" shows the venue, "1" a live-match text with a
 * watch-live link, and "0" the highlight description with a highlights link. Tapping the link
 * opens the YouTube player with the fixture's highlight URL for status "0", or the live-stream
 * list for the adapter-wide event id for status "1". Rows are recycled through a holder tagged on
 * the view, so every binding step repeats on each call.
 */
package com.evreno.cricket.junoon.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evreno.cricket.junoon.CommonMethods;
import com.evreno.cricket.junoon.R;
import com.evreno.cricket.junoon.WatchLiveActivity;
import com.evreno.cricket.junoon.YoutubeActivity;
import com.evreno.cricket.junoon.models.FixtureModel;

import java.util.ArrayList;

public class FixtureAdapter extends ArrayAdapter<FixtureModel> {

    int layoutResourceId;
    Context context;
    ArrayList<FixtureModel> modelClassdata = new ArrayList<>();
    CommonMethods getmethod;
    /**
     * One id for the whole adapter, sent with every live-stream tap no matter which row was
     * tapped.
     */
    String event_id;

    /**
     * The context must be an Activity, since getView casts it to get the inflater, and its
     * application must be CommonMethods.
     */
    public FixtureAdapter(Context context, int layoutResourceId, ArrayList<FixtureModel> data, String event_id) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        modelClassdata = data;
        this.event_id = event_id;
        getmethod = (CommonMethods) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;

        // Read before the recycling check so the click listener below can capture this row's
        // model.
        final FixtureModel model = modelClassdata.get(position);
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.stadiumLayout = (LinearLayout) row.findViewById(R.id.stadiumLayout);
            holder.footerLayer = (LinearLayout) row.findViewById(R.id.footerLayer);
            holder.teamA = (ImageView) row.findViewById(R.id.teamA);
            holder.teamB = (ImageView) row.findViewById(R.id.teamB);
            holder.matchNumber = (TextView) row.findViewById(R.id.tvMatchNumber);
            holder.highlightsUrl = (TextView) row.findViewById(R.id.tvMatchHighlights);
            holder.matchResult = (TextView) row.findViewById(R.id.tvMatchResult);
            holder.stadiumName = (TextView) row.findViewById(R.id.tvStadiumName);
            holder.cardview = (CardView) row.findViewById(R.id.cardview);
            holder.matchDate = (TextView) row.findViewById(R.id.tvMatchDate);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }

        // Runs on every bind because a recycled row still carries the visibility and text of the
        // fixture it showed before.
        changeViews(model, holder);

        Glide.with(context).load(model.teamALogo).into(holder.teamA);
        Glide.with(context).load(model.teamBLogo).into(holder.teamB);

        // With matchNumber "7", a "League" game reads "Match # 7", and any other type such as
        // "Final" reads "Match # 7 - Final".
        if (!model.match_type.equals("League")) {
            holder.matchNumber.setText("Match # " + model.matchNumber + " - " + model.match_type);
        } else {
            holder.matchNumber.setText("Match # " + model.matchNumber);
        }

        // Date and time are joined with one space into a single string before conversion.
        holder.matchDate.setText(getmethod.UCTtime(model.fixtureDate + " " + model.fixtureTime));
        // A fresh listener on each bind, so a recycled row opens the fixture it now shows and not
        // the one it was created for. Status "2" or any other value does nothing on tap.
        holder.highlightsUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (model.matchStatus.equals("0")) {

                    Intent intent = new Intent(context, YoutubeActivity.class);
                    intent.putExtra("highlight_url", model.match_highlight_url);
                    context.startActivity(intent);
                } else if (model.matchStatus.equals("1")) {
                    Intent intent = new Intent(context, WatchLiveActivity.class);
                    intent.putExtra("event_id", event_id);
                    context.startActivity(intent);

                }
            }
        });

        return row;

    }

    class ViewHolder {
        TextView matchNumber, highlightsUrl, matchResult, stadiumName, matchDate;
        CardView cardview;
        ImageView teamA, teamB;
        LinearLayout stadiumLayout, footerLayer;
    }


    /**
     * Any status other than "0", "1" or "2" changes nothing, so the row keeps whatever the
     * recycled view showed.
     */
    private void changeViews(FixtureModel model, ViewHolder holder) {
        if (model.matchStatus.equals("2")) {
            holder.footerLayer.setVisibility(View.GONE);
            holder.stadiumLayout.setVisibility(View.VISIBLE);
            holder.stadiumName.setText(model.venue);
        } else if (model.matchStatus.equals("1")) {
            // Ends in the same state as setting it unconditionally; the check only skips the call
            // when the footer is already visible.
            if (holder.footerLayer.getVisibility() == View.GONE) {
                holder.footerLayer.setVisibility(View.VISIBLE);
            }
            holder.stadiumLayout.setVisibility(View.GONE);
            holder.matchResult.setText(context.getResources().getString(R.string.match_in_progress));
            String livescore = context.getResources().getString(R.string.watch_live);
            SpannableString content = new SpannableString(livescore);
            // The span runs from 0 to the label's length, underlining the whole text.
            content.setSpan(new UnderlineSpan(), 0, livescore.length(), 0);
            holder.highlightsUrl.setText(content);
            holder.highlightsUrl.setTextColor(context.getResources().getColor(R.color.red));
        } else if (model.matchStatus.equals("0")) {
            holder.footerLayer.setVisibility(View.VISIBLE);
            holder.stadiumLayout.setVisibility(View.GONE);
            holder.matchResult.setText(model.match_highlight_description);
            String highlights = context.getResources().getString(R.string.watchHighlights);
            SpannableString content = new SpannableString(highlights);
            content.setSpan(new UnderlineSpan(), 0, highlights.length(), 0);
            holder.highlightsUrl.setText(content);
            holder.highlightsUrl.setTextColor(context.getResources().getColor(R.color.red));
        }
    }
}
