/*
 * Shows the questions of an ongoing match as rows, each either already bet on or still open. The
 * rows come from parallel arrays indexed by position, with the row count taken from QID. getView
 * sets the question, wires the not-attempted button to the registered listener, and then branches
 * on Done. Answered rows hide the button and show the chosen answer and coin amount on the
 * standard background. Open rows keep the button visible and hide the prediction, status and coin
 * views, so clicks reach the listener only from open rows.
 */
package com.rentalia.cricsatta;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomOngoingBetDetails extends ArrayAdapter<String> {
private Activity context;
String[] QID;
    String[] Question;
    String[] Answer1;
    String[] Answer2;
    String[] Bids;
    String[] Status;
String[] MatchID;
    String[] Done;
    String[] Answer;
    String[] BidAmount;
    /**
     * Set through setCustomButtonListner; it receives the position of an open question whose
     * button was pressed.
     */
    customButtonListener customListner;

    public interface customButtonListener {
        public void onButtonClickListner(int position);
    }
public CustomOngoingBetDetails(Activity context, String[] QID, String[] Question,
                              String[] Answer1, String[] Answer2,String[] Bids, String[] MatchID,String[] Status,
                       String[] Done, String[] Answer, String[] BidAmount)
{
    // QID sets the row count, so every array read in getView needs at least as many entries.
    super(context, R.layout.bidnowlist, QID);
    this.context = context;
    this.QID = QID;
    this.Question = Question;
    this.Answer1=Answer1;
    this.Answer2=Answer2;
    this.Bids=Bids;
    this.Status=Status;
    this.MatchID=MatchID;
    this.Done=Done;
    this.Answer=Answer;
    this.BidAmount=BidAmount;
}

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
public View getView(final int position, View view, ViewGroup viewGroup)
{
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.bidnowlist, null, true);
        LinearLayout list = (LinearLayout) row.findViewById(R.id.list);
        TextView txtQuestion = (TextView) row.findViewById(R.id.txtQuestion);
        TextView txtPrediction = (TextView) row.findViewById(R.id.txtPrediction);
        TextView txtBidStatus = (TextView) row.findViewById(R.id.txtBidStatus);
        ImageView imgcoins = (ImageView) row.findViewById(R.id.imgcoins);

        Typeface hblackcond = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface hThin = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeueThin.ttf");

                txtQuestion.setText(Question[position]);

        ViewHolder holder = new ViewHolder();
        holder.btnNotAttempted=(Button)row.findViewById(R.id.btnNotAttempted);
        // The listener is attached on every row, but the Done branch below hides the button on
        // answered rows.
        holder.btnNotAttempted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customListner.onButtonClickListner(position);
            }
        });

        // Done is matched against Yes ignoring case; any other value is treated as not yet bet.
        if(Done[position].equalsIgnoreCase("Yes")) {
            holder.btnNotAttempted.setVisibility(View.GONE);
            txtPrediction.setText("Your Prediction: " + Answer[position]);
            // A BidAmount of 50 shows as YOU HAVE BET FOR 50 COINS.
            txtBidStatus.setText("YOU HAVE BET FOR "+BidAmount[position] +" COINS");
            list.setBackgroundResource(R.drawable.corners);
        }
        else
        {
            holder.btnNotAttempted.setVisibility(View.VISIBLE);
            list.setBackgroundResource(R.drawable.cornernotattempted);
            txtBidStatus.setVisibility(View.GONE);
            txtPrediction.setVisibility(View.GONE);
            imgcoins.setVisibility(View.GONE);
        }
        txtQuestion.setTypeface(hThin);


        txtBidStatus.setTypeface(hblackcond);
       holder.btnNotAttempted.setTypeface(hblackcond);


        return row;


}
    public class ViewHolder {
        Button btnNotAttempted;
    }
}
