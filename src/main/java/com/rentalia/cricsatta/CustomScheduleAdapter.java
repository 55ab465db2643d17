/*
 * Lists upcoming matches as rows built from parallel day, time, team, venue and local-time arrays,
 * inflating a fresh schedulelayout row for each position, with the row count taken from day. The
 * bid button in each row is only given a typeface here; this adapter attaches no click handler to
 * it.
 */
package com.rentalia.cricsatta;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

public class CustomScheduleAdapter extends ArrayAdapter<String> {
private final Activity context;
private final String[] day;
private final String[] time;
private final String[] team;
private final String[] venue;
private final String[] localtime;


public CustomScheduleAdapter(Activity context, String[] day, String[] time,
                   String[] team, String[] venue,String[] localtime)
{
    // Passing day makes the item count equal its length, and team, venue and localtime are read at
    // the same index, so they must be no shorter.
    super(context, R.layout.schedulelayout, day);
    this.context = context;
    this.day = day;
    this.time = time;
    this.team = team;
    this.venue = venue;
    this.localtime=localtime;
}

public View getView(int position, View view, ViewGroup viewGroup)
{

        LayoutInflater inflater = context.getLayoutInflater();
        View rowview = inflater.inflate(R.layout.schedulelayout, null, true);
        // Typefaces are created from assets on every call, because nothing keeps them between
        // rows.
        Typeface hblackcond = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface hThin = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeueThin.ttf");
        TextView txtdatetime = (TextView) rowview.findViewById(R.id.txtdatetime);
        TextView txtteam = (TextView) rowview.findViewById(R.id.txtteam);
        TextView txtlocation = (TextView) rowview.findViewById(R.id.txtlocation);
        Button btnbid = (Button) rowview.findViewById(R.id.btnbid);
        // The date line is day and local time joined by a bar, for example Mon | 14:00.
        txtdatetime.setText(day[position] + " | " + localtime[position]);
        txtteam.setText(team[position]);
        txtlocation.setText(venue[position]);

        txtdatetime.setTypeface(hblackcond);
        txtteam.setTypeface(hblackcond);
        txtlocation.setTypeface(hThin);
        btnbid.setTypeface(hblackcond);
        return rowview;

}
}
