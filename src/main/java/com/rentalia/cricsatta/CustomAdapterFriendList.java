/*
 * Binds parallel arrays of friend pictures, names, points and levels into list rows, inflating one
 * friendlist row per position. The adapter's item count comes from the imgDP array passed to the
 * superclass, and every other array is read at the same index. Each row's transfer button reports
 * its position back through the listener registered with setCustomButtonListner, which has to be
 * set before a row is clicked.
 */
package com.rentalia.cricsatta;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapterFriendList extends ArrayAdapter<String> {
private Activity context;
private String[] imgDP;
private String[] name;
private String[] points;
private String[] level;
private Bitmap[] arr_bm;
/**
 * Receives the row position when a transfer button is tapped; it stays null until
 * setCustomButtonListner is called.
 */
customButtonListener customListner;

public interface customButtonListener {
    public void onButtonClickListner(int position);
}

public CustomAdapterFriendList(Activity context, String[] imgDP,
                   String[] name, String[] points,String[] level,Bitmap[] bm)
{
    super(context, R.layout.friendlist, imgDP);
    this.context = context;
    this.imgDP = imgDP;
    this.name = name;
    this.points = points;
    this.level=level;
    this.arr_bm=bm;
}

public void setCustomButtonListner(customButtonListener listener) {
    this.customListner = listener;
}

/**
 * The recycled view argument is ignored and a fresh row is inflated on every call, so no state
 * carries over between rows.
 */
public View getView(final int position, View view, ViewGroup viewGroup)
{
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.friendlist, null, true);
        Typeface hblackcond = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface hThin = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeueThin.ttf");

        ImageView img = (ImageView) row.findViewById(R.id.imgDP);
        TextView txtName = (TextView) row.findViewById(R.id.txtName);
        TextView txtPoints = (TextView) row.findViewById(R.id.txtPoints);
        TextView txtLevel = (TextView) row.findViewById(R.id.txtLevel);
    ViewHolder holder = new ViewHolder();
    holder.btnTrasnfer=(Button)row.findViewById(R.id.btnTransfer);
    // position is final, so the click handler reports the row it was built for; tapping the third
    // row's button passes 2.
    holder.btnTrasnfer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            customListner.onButtonClickListner(position);
        }
    });
        // Any exception while binding, such as an index past the end of a shorter array, is
        // printed, and the row is still returned with whatever was set so far.
        try{
            img.setImageBitmap(arr_bm[position]);
       txtName.setText(name[position]);
       txtPoints.setText(points[position]);
        // A level value of 4 shows as Level 4.
        txtLevel.setText("Level " + level[position]);

        txtName.setTypeface(hblackcond);
        txtLevel.setTypeface(hThin);
        txtPoints.setTypeface(hblackcond);
        holder.btnTrasnfer.setTypeface(hblackcond);}
        catch(Exception ex)
        {ex.printStackTrace();}

        return row;

}
    public class ViewHolder {
        Button btnTrasnfer;
    }
}
