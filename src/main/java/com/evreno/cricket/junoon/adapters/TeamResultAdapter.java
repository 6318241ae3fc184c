/*
 * Renders one match result per row as four text lines: a header with match number, both teams,
 * venue and start time, a score line for each side, and the result text. The row's views are
 * cached in a ViewHolder on first inflation and refilled on every getView call. The header time
 * comes from the application object cast to CommonMethods, whose UCTtime receives the fixture date
 * and time joined by one space.
 */
package com.evreno.cricket.junoon.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evreno.cricket.junoon.CommonMethods;
import com.evreno.cricket.junoon.R;
import com.evreno.cricket.junoon.models.TeamResultModel;

import java.util.ArrayList;

public class TeamResultAdapter extends ArrayAdapter<TeamResultModel>
{
    int layoutResourceId;
    Context context;
    private ArrayList<TeamResultModel> modelClass = new ArrayList<TeamResultModel>();
    CommonMethods getmethod;

    public TeamResultAdapter(Context context, int layoutResourceId, ArrayList<TeamResultModel> modelClass) {
        super(context, layoutResourceId, modelClass);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.modelClass = modelClass;
        // The application context must be a CommonMethods instance, or construction throws
        // ClassCastException; getView uses it for every row.
        this.getmethod = (CommonMethods) this.context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder viewHolder = null;
        TeamResultModel model = modelClass.get(position);

        if(row == null)
        {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tvFirstLine = (TextView)row.findViewById(R.id.firstLine);
            viewHolder.tvSecondLine = (TextView)row.findViewById(R.id.secondLine);
            viewHolder.tvThirdLine = (TextView)row.findViewById(R.id.thirdLine);
            viewHolder.tvMatchResult = (TextView)row.findViewById(R.id.fourthLine);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) row.getTag();
        }

        viewHolder.tvFirstLine.setText("Match # "+model.match_number+" : "+model.teamA_name+" vs "+model.teamB_name+" at "+model.venue+" "+getmethod.UCTtime(model.fixture_date+" "+model.fixture_time));
        // Score lines take the form name score/wickets(played overs/total overs), for example "X
        // 145/6(18.2/20)".
        viewHolder.tvSecondLine.setText(model.teamA_name+" "+model.teamA_score+"/"+model.teamA_fall_of_wickets+"("+model.teamA_played_over+"/"+model.teamA_total_over+")");
        // Team B's line has the same shape but reads its played overs from the teamB_player_over
        // field.
        viewHolder.tvThirdLine.setText(model.teamB_name+" "+model.teamB_score+"/"+model.teamB_fall_of_wickets+"("+model.teamB_player_over+"/"+model.teamB_total_over+")");
        viewHolder.tvMatchResult.setText(model.match_result);
        return row;

    }

    /**
     * Cache of one row's four text views, reused while the view is recycled.
     */
    class ViewHolder
    {
        TextView tvFirstLine;
        TextView tvSecondLine;
        TextView tvThirdLine;
        TextView tvMatchResult;
    }
}
