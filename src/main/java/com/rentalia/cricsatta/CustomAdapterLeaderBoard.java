/*
 * Fills leaderboard rows from parallel arrays of pictures, names, points and levels, inflating a
 * fresh leaderboardlist row for each position. The row count is the length of imgDP, which is
 * handed to the superclass, and the other arrays are indexed by the same position. Unlike the
 * friend list adapter, these rows carry no button or callback.
 */
package com.rentalia.cricsatta;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapterLeaderBoard extends ArrayAdapter<String> {
private Activity context;
private String[] imgDP;
private String[] name;
private String[] points;
private String[] level;
private Bitmap[] arr_bm;

public CustomAdapterLeaderBoard(Activity context, String[] imgDP,
                   String[] name, String[] points,String[] level,Bitmap[] bm)
{
    // Passing imgDP makes the item count equal its length, while the picture shown in each row
    // comes from arr_bm at the same index.
    super(context, R.layout.leaderboardlist, imgDP);
    this.context = context;
    this.imgDP = imgDP;
    this.name = name;
    this.points = points;
    this.level=level;
    this.arr_bm=bm;
}

public View getView(int position, View view, ViewGroup viewGroup)
{

        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.leaderboardlist, null, true);
        // Both typefaces are loaded from assets again on every getView call.
        Typeface hblackcond = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface hThin = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeueThin.ttf");

        ImageView img = (ImageView) row.findViewById(R.id.imgDP);
        TextView txtName = (TextView) row.findViewById(R.id.txtName);
        TextView txtPoints = (TextView) row.findViewById(R.id.txtPoints);
        TextView txtLevel = (TextView) row.findViewById(R.id.txtLevel);
        // A binding failure, such as a short array, is printed, and the partly bound row is still
        // returned.
        try{
            img.setImageBitmap(arr_bm[position]);
       txtName.setText(name[position]);
       txtPoints.setText(points[position]);
        txtLevel.setText("Level " + level[position]);

        txtName.setTypeface(hblackcond);
        txtLevel.setTypeface(hThin);
        txtPoints.setTypeface(hblackcond);}
        catch(Exception ex)
        {ex.printStackTrace();}            return row;

}

}
