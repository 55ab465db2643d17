/*
 * Shows one row per match in a RecyclerView built from parallel arrays, with position indexing
 * each array. A row shows the match date with its start time converted from UTC to device time,
 * the teams, the venue and the bet count. Its button opens BidNow with the user's points and that
 * row's match id.
 */
package com.rentalia.cricsatta;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CustomAdapterForMultipleBets extends RecyclerView.Adapter<CustomAdapterForMultipleBets.MyViewHolder> {

    /**
     * Parallel per-match arrays. getItemCount uses the length of teamname, so the others must be
     * at least as long.
     */
    String[] teamname;
    String[] venue;
    String[] datetime;
    String[] time;
    String[] bids;
    String[] matchid;
    /**
     * Coin balance as text, passed unchanged to BidNow, which parses it as a number.
     */
    String points;

    private Context mContext;

    /**
     * Returns the screen width in pixels, which onBindViewHolder uses to pick text sizes.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        return width;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtdatetime, txtbid, txtteam, txtlocation;
        public Button btnbid;

        public MyViewHolder(View view) {
            super(view);
            txtdatetime = (TextView) view.findViewById(R.id.txtdatetime);
            txtbid = (TextView) view.findViewById(R.id.txtbid);
            txtteam = (TextView) view.findViewById(R.id.txtteam);
            txtlocation = (TextView) view.findViewById(R.id.txtlocation);
            btnbid = (Button) view.findViewById(R.id.btnbid);
        }
    }


    public CustomAdapterForMultipleBets(Context mContext, String[] teamname, String[] venue, String[] datetime, String[] time, String[] bids, String[] matchid, String points) {
        this.mContext = mContext;
        this.teamname = teamname;
        this.venue = venue;
        this.datetime = datetime;
        this.time = time;
        this.bids = bids;
        this.matchid = matchid;
        this.points = points;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiplebet, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Stays empty if parsing fails, because the exception is swallowed; the row then shows the
        // date followed by " |  Local".
        String _result = "";
        try {
            // match time arrives in UTC; show it in the device's local time
            SimpleDateFormat sourceFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.US);
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The date and time are joined after GMT is dropped from the time. For example, a time
            // of "14:30 GMT" becomes "14:30" before parsing, and formatted for a device at
            // UTC+05:30 it reads "20:00".
            Date parsed = sourceFormat.parse(datetime[position].trim() + " " + time[position].replace("GMT", "").trim());

            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat destFormat = new SimpleDateFormat("HH:mm");
            destFormat.setTimeZone(tz);

            _result = destFormat.format(parsed);
        } catch (Exception e) {

        }

        // Screens wider than 480 pixels get larger team text; the venue size is 13 in both cases.
        if (getScreenWidth(mContext) > 480) {
            holder.txtteam.setTextSize(22);
            holder.txtlocation.setTextSize(13);
        } else {
            holder.txtteam.setTextSize(18);
            holder.txtlocation.setTextSize(13);

        }

        holder.txtdatetime.setText(datetime[position] + " | " + _result + " Local");

        holder.txtteam.setText(teamname[position]);
        holder.txtlocation.setText(venue[position]);
        holder.txtbid.setText("#" + bids[position] + " bets on it");

        holder.btnbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click handler captures its own position, so the intent carries that row's
                // match id. Points and MatchID are the keys BidNow reads in onCreate.
                Intent i = new Intent(mContext,BidNow.class);
                i.putExtra("Points",points);
                i.putExtra("MatchID",matchid[position]);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teamname.length;
    }
}
