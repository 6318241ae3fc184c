/*
 * Builds each squad row from a player model: getView reuses or inflates the row, loads the player
 * image with Glide, and derives the shown age from the player's birth date string.
 * changeAgeStringToInt splits that string into the shared year, month and days fields, and getView
 * passes those fields straight into getAge. The two must therefore run in that order for each row,
 * since every call overwrites the fields. The speciality string picks a localized label and, for
 * captain variants, adds " (C)" to the name.
 */
package com.evreno.cricket.junoon.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evreno.cricket.junoon.R;
import com.evreno.cricket.junoon.models.ModelClass;

import java.util.ArrayList;
import java.util.Calendar;

public class SquadAdapter extends ArrayAdapter<ModelClass> {
    int layoutResourceId;
    Context context;
    ArrayList<ModelClass> modelClassdata = new ArrayList<ModelClass>();
    /**
     * Scratch values written by changeAgeStringToInt and read right after in getView; between
     * calls they hold only the last row's birth date.
     */
    int year,month,days;
    int calculatedDays;
    public SquadAdapter(Context context, int layoutResourceId, ArrayList<ModelClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.modelClassdata = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        ModelClass modelClass = modelClassdata.get(position);
        if(row == null)
        {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.playerImage = (ImageView)row.findViewById(R.id.player_image);
            holder.playerName = (TextView)row.findViewById(R.id.player_name);
            holder.playerAge= (TextView)row.findViewById(R.id.player_age);
            holder.playerCountry = (TextView)row.findViewById(R.id.player_country);
            holder.playerSpeciality = (TextView)row.findViewById(R.id.player_speciality);
            row.setTag(holder);
        }
        else
        {

            holder = (ViewHolder)row.getTag();
        }
        // Fills year, month and days from the birth date before getAge reads them on the next
        // line.
        changeAgeStringToInt(modelClass.playerAge);
        String years = getAge(year,month,days);
        Glide.with(context).load(modelClass.playerImage).into(holder.playerImage);
        holder.playerName.setText(modelClass.playerName);
        holder.playerAge.setText(years);
        holder.playerCountry.setText(modelClass.playerCountry);
        // Matches are exact and case-sensitive. For each captain variant, the name set above is
        // overwritten with " (C)" appended.
        if (modelClass.playerSpeciality.equals("batsman") || modelClass.playerSpeciality.equals("batsman,captain")) {

            holder.playerSpeciality.setText(context.getResources().getString(R.string.batsman));
            if(modelClass.playerSpeciality.equals("batsman,captain")){
                holder.playerName.setText(modelClass.playerName+" (C)");
            }
        } else if (modelClass.playerSpeciality.equals("bowler") || modelClass.playerSpeciality.equals("bowler,captain")) {

            holder.playerSpeciality.setText(context.getResources().getString(R.string.bowler));
            if(modelClass.playerSpeciality.equals("bowler,captain")){
                holder.playerName.setText(modelClass.playerName+" (C)");
            }
        }
         else if (modelClass.playerSpeciality.equals("allrounder") || modelClass.playerSpeciality.equals("allrounder,captain")) {
            holder.playerSpeciality.setText(context.getResources().getString(R.string.allrounder));
            if(modelClass.playerSpeciality.equals("allrounder,captain")){
                holder.playerName.setText(modelClass.playerName+" (C)");
            }
        }
        else if(modelClass.playerSpeciality.equals("wicketkeeper,captain") || modelClass.playerSpeciality.equals("batsman,wicketkeeper")) {
            holder.playerSpeciality.setText(context.getResources().getString(R.string.wickek_keeper));
            if (modelClass.playerSpeciality.equals("wicketkeeper,captain")) {
                holder.playerName.setText(modelClass.playerName + " (C)");
            }

        }
        return row;
    }

    /**
     * Expects year, month and day as numbers separated by dashes, in that order. Fewer than three
     * parts throws ArrayIndexOutOfBoundsException, a non-numeric part throws
     * NumberFormatException, and any extra parts are ignored.
     */
    private void changeAgeStringToInt(String playerAge) {
        String[] separated = playerAge.split("-");
        year = Integer.parseInt(separated[0]);
        month = Integer.parseInt(separated[1]);
        days = Integer.parseInt(separated[2]);
        Log.d("playerage",playerAge+" year: "+year+" month: "+month+" days:"+days);
    }
    /**
     * Returns whole years plus the days since the last birthday, formatted as "<years> Years
     * <days> days ".
     */
    public String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar counts months from 0, the birth date from 1.
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Years start as the plain year difference and drop by one while today's day of the year
        // is still before the birth's day of the year.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        String ageS = String.valueOf(age);
        // getmonths starts at today. Pinning its day to 1 before its month is changed keeps
        // set(MONTH, i) from rolling into the next month when today's day exceeds that month's
        // length, such as the 31st with February.
        Calendar getmonths = Calendar.getInstance();
        // The sum starts in the month of the last birthday: a year back while this year's is to come.
        getmonths.set(Calendar.DAY_OF_MONTH, 1);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            getmonths.add(Calendar.YEAR, -1);
        }
        int addmonthdays = 0;
        // sum month lengths from the birth month, wrapping past December, up to the current month
        for(int i=dob.get(Calendar.MONTH);i<12;i++){
            getmonths.set(Calendar.MONTH,i);
            // getActualMaximum uses the year getmonths has reached, so February counts 29 days in
            // a leap year.
            int maxDay = getmonths.getActualMaximum(Calendar.DAY_OF_MONTH);
            addmonthdays +=maxDay;
            // The loop stops only on today's month in today's year. With a birth month of November
            // and today in March, it sums November and December of last year, then January through
            // March of this year.
            if(i==today.get(Calendar.MONTH) && getmonths.get(Calendar.YEAR) == today.get(Calendar.YEAR)){
                break;
            }
             if(i==11){
                // Setting i to -1 makes the loop's i++ resume at 0, so the sum wraps from December
                // to January of the next year.
                i=-1;
                getmonths.add(Calendar.YEAR, 1);
            }

        }
        int maxDayofcurrentmonth = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentdays = today.get(Calendar.DAY_OF_MONTH);
        // subdays is the part of the current month still to come.
        int subdays = maxDayofcurrentmonth - currentdays;
        // The sum spans from the first of the birth month to the end of the current month. Taking
        // off the birth day and the days still to come leaves the days since the last birthday.
        // For a birthday on the 15th of March and today the 10th of May: 31+30+31=92, subdays is
        // 31-10=21, and 92-15-21=56.
        int days_count = addmonthdays - day - subdays;
        Log.d("playerage",ageS+" Years "+days_count+" days ");
        return ageS+" Years "+days_count+" days ";
    }
    class ViewHolder
    {
        TextView playerName,playerAge,playerCountry,playerSpeciality;

        ImageView playerImage;

    }
}
