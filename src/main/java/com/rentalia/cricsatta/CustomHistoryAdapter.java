/*
 * Shows one row per past match, built from parallel arrays of day, time, team, venue, local time
 * and bet count, with the row count taken from the day array. Each row has a bid button. Clicking
 * it passes the row position to the listener registered through setCustomButtonListner, so the
 * caller decides what happens for that row.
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

public class CustomHistoryAdapter extends ArrayAdapter<String> {
private final Activity context;
private final String[] day;
private final String[] time;
private final String[] team;
private final String[] venue;
private final String[] localtime;
private final String[] total_bids;
    /**
     * Receives the position of the row whose bid button was pressed; it is null until
     * setCustomButtonListner runs.
     */
    customButtonListener customListner;

    public interface customButtonListener {
        public void onButtonClickListner(int position);
    }

public CustomHistoryAdapter(Activity context, String[] day, String[] time,
                   String[] team, String[] venue,String[] localtime,String[] total_bids)
{
    super(context, R.layout.historylist, day);
    this.context = context;
    this.day = day;
    this.time = time;
    this.team = team;
    this.venue = venue;
    this.localtime=localtime;
    this.total_bids=total_bids;
}

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

public View getView(final int position, View view, ViewGroup viewGroup)
{

        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view is not used, so each call inflates and styles a complete new row.
        View rowview = inflater.inflate(R.layout.historylist, null, true);
        Typeface hblackcond = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface hThin = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeueThin.ttf");
        TextView txtdatetime = (TextView) rowview.findViewById(R.id.txtdatetime);
        TextView txtteam = (TextView) rowview.findViewById(R.id.txtteam);
        TextView txtlocation = (TextView) rowview.findViewById(R.id.txtlocation);
        TextView txtbid=(TextView) rowview.findViewById(R.id.txtbid);
        ViewHolder holder = new ViewHolder();
        holder.btnbid=(Button)rowview.findViewById(R.id.btnbid);
        // The final position captured here is what the callback receives, for example 0 for the
        // top row.
        holder.btnbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customListner.onButtonClickListner(position);
            }
        });

        // Joins day and local time with a bar, so day Sat and localtime 19:30 give Sat | 19:30.
        txtdatetime.setText(day[position] + " | " +  localtime[position]);
        txtteam.setText(team[position]);
        txtlocation.setText(venue[position]);
        // A total_bids value of 12 shows as #12 bets on it.
        txtbid.setText("#"+total_bids[position]+" bets on it");

        txtdatetime.setTypeface(hblackcond);
        txtteam.setTypeface(hblackcond);
        txtlocation.setTypeface(hThin);
        holder.btnbid.setTypeface(hblackcond);
        return rowview;

}
    public class ViewHolder {
        Button btnbid;
    }
}
