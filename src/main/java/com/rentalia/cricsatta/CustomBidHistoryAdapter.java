/*
 * Renders each past bet question as a row whose text and background depend on whether it was
 * attempted and how it settled. All arrays are parallel and indexed by position, and the row count
 * is taken from QID. getView first sets the question text and then branches on Attempt. Attempted
 * rows show the prediction, a status sentence, the bet amount and a win, lose or other background.
 * Unattempted rows hide those views and show a not-attempted label instead.
 */
package com.rentalia.cricsatta;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomBidHistoryAdapter extends ArrayAdapter<String> {
private Activity context;
String[] QID;
    String[] Question;
    String[] Answer;
    String[] Bid;
    String[] Status;

    String[] Attempt;

public CustomBidHistoryAdapter(Activity context, String[] QID, String[] Question,
                              String[] Answer, String[] Bid,String[] Status,String[] Attempt)
{
    super(context, R.layout.biddetailslist, QID);
    this.context = context;
    this.QID = QID;
    this.Question = Question;
    this.Answer=Answer;
    this.Bid=Bid;
    this.Status=Status;
    this.Attempt=Attempt;
}

public View getView(int position, View view, ViewGroup viewGroup)
{

        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.biddetailslist, null, true);
         LinearLayout list = (LinearLayout) row.findViewById(R.id.list);
        TextView txtQuestion = (TextView) row.findViewById(R.id.txtQuestion);
        TextView txtPrediction = (TextView) row.findViewById(R.id.txtPrediction);
        TextView txtBidStatus = (TextView) row.findViewById(R.id.txtBidStatus);
    TextView txtpoints = (TextView) row.findViewById(R.id.txtpoints);
    TextView txtNotAttempted = (TextView) row.findViewById(R.id.txtNotAttempted);

    ImageView imgcoins = (ImageView) row.findViewById(R.id.imgcoins);

        Typeface hblackcond = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface hThin = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeueThin.ttf");


       txtQuestion.setText(Question[position]);

        // Only an Attempt of Yes, in any letter case, counts as attempted; any other value, such
        // as No, takes the not-attempted branch.
        if(Attempt[position].equalsIgnoreCase("Yes")) {
            txtNotAttempted.setVisibility(View.GONE);
            txtPrediction.setText("Your Prediction: " + Answer[position]);

            // The status sentence and the background below use different tests. The prefix checks
            // here are case-sensitive, while Win and Lose are matched ignoring case. For example,
            // win gives You win the bet with the win background, and NoResult gives the
            // cancellation text with the no-result background. The P prefix is tested first, so a
            // status starting with P never reaches the later branches.
            if (Status[position].startsWith("P"))
                txtBidStatus.setText("Bet result is "+Status[position]);
            else if(Status[position].startsWith("NoResult"))
                txtBidStatus.setText("No Result. Bet has been cancelled");
            else
                txtBidStatus.setText("You "+ Status[position] + " the bet");


            txtpoints.setText(Bid[position]);

            if (Status[position].equalsIgnoreCase("Win"))
                list.setBackgroundResource(R.drawable.cornerwin);
            else if (Status[position].equalsIgnoreCase("Lose"))
                list.setBackgroundResource(R.drawable.cornerlose);
            else
                list.setBackgroundResource(R.drawable.cornernoresult);
        }
        else
        {
            // Hidden views are set to GONE so they take up no space. Because the row is freshly
            // inflated on each call, the attempted branch has nothing to undo.
            txtNotAttempted.setVisibility(View.VISIBLE);
            list.setBackgroundResource(R.drawable.cornernotattempted);
            txtBidStatus.setVisibility(View.GONE);
            txtpoints.setVisibility(View.GONE	);
            txtPrediction.setVisibility(View.GONE);
            imgcoins.setVisibility(View.GONE);
        }
    txtQuestion.setTypeface(hThin);
    txtpoints.setTypeface(hblackcond);
    txtBidStatus.setTypeface(hblackcond);
    txtNotAttempted.setTypeface(hblackcond);

    return row;

}
}
