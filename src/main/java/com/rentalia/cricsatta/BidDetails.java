/*
 * Lists the signed-in user's bets for one match. onCreate reads the match number and team name
 * from intent extras and the user id from the current Facebook profile. If the device is online,
 * it starts getBidDetails with the match number and user id. The task fetches
 * getMatchQuestionDetails.php off the UI thread and fills six parallel arrays with one entry per
 * question. onPostExecute then hands these arrays to CustomBidHistoryAdapter or shows the
 * no-result text. The arrays are fields written by doInBackground and read only in onPostExecute,
 * after the background work ends.
 */
package com.rentalia.cricsatta;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidDetails extends AppCompatActivity {

    TextView txtTeamName,txtNoResult;
    ListView listView;
    String match_no="",team="",userid="";

    JSONParser jsonParser;
    ProgressDialog progressDialog;
    /**
     * Parallel arrays: index i in each holds a field of the i-th object in the server's "response"
     * array. They stay null until the task runs.
     */
    String[] QID,Question,Answer,Bid,Status,attempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_details);

        jsonParser=new JSONParser();

        // Requires the starting intent to carry the "MatchNo" and "TeamName" extras.
        match_no=getIntent().getExtras().getString("MatchNo");
        team=getIntent().getExtras().getString("TeamName");

        txtTeamName=(TextView)findViewById(R.id.txtTeamName);
        listView=(ListView)findViewById(R.id.listView);
        txtNoResult=(TextView)findViewById(R.id.txtNoResult);

        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface typeface2=Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThin.ttf");
        txtNoResult.setTypeface(typeface2);
        txtTeamName.setText(team);
        txtTeamName.setTypeface(typeface1);
        // Assumes a user is logged in to Facebook, since getId is called on the profile directly.
        final Profile profile = Profile.getCurrentProfile();
        userid=profile.getId();
        if (new ConnectionDetector(BidDetails.this).isConnectingToInternet())
        {
            // Argument order matters: doInBackground reads updates[0] as the match id and
            // updates[1] as the user id.
            new getBidDetails().execute(match_no,userid);
        } else {
            Toast.makeText(BidDetails.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();

        }
        getSupportActionBar().setTitle("Bet Details");
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    class getBidDetails extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(BidDetails.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... updates) {
            // The list stays empty; all request data travels in the URL's query string.
            List<Pair<String, String>> params = new ArrayList<>();
            String url_string = "";
            String message = "";
            try{
                url_string = Config.SERVER_URL+"getMatchQuestionDetails.php?matchid="+updates[0]+"&userid="+updates[1];
                // Only spaces are escaped, so for example a match id of "12 A" becomes "12%20A".
                url_string = url_string.replaceAll(" ","%20");
                JSONObject json;
                json = jsonParser.sendPost(url_string,params);

                JSONArray arr_data=json.getJSONArray("response");

                // All arrays take the response length. An empty response gives zero-length arrays,
                // which onPostExecute treats the same as a failure.
                QID=new String[arr_data.length()];
                Question=new String[arr_data.length()];
                Answer=new String[arr_data.length()];
                Bid=new String[arr_data.length()];
                Status=new String[arr_data.length()];
                attempt=new String[arr_data.length()];

                // getString throws if a key is absent, which jumps to the catch and abandons the
                // remaining rows.
                for(int i=0;i<arr_data.length();i++){
                    JSONObject object=arr_data.getJSONObject(i);
                    QID[i]=object.getString("ID");
                    Question[i]=object.getString("Question");
                    Answer[i]=object.getString("Answer");
                    Bid[i]=object.getString("Bid");
                    Status[i]=object.getString("Status");
                    attempt[i]=object.getString("Attempt");
                }

            }catch(Exception e){
                // Any failure, whether network, parse or a missing key partway through, leaves QID
                // null. The other arrays may hold partial data but are never read in that case.
                QID=null;
            }
            // message is never assigned, and onPostExecute ignores its argument.
            return message;
        }
        @Override
        public void onPostExecute(String result) {
            // The dialog is dismissed before either branch, so it closes on failure as well as on
            // success.
            progressDialog.dismiss();
            // QID stays null when the request or parsing failed
            if (QID != null && QID.length>0){
                CustomBidHistoryAdapter customBidHistoryAdapter=new CustomBidHistoryAdapter(BidDetails.this,QID,Question,Answer,Bid,Status,attempt);
                listView.setAdapter(customBidHistoryAdapter);
                listView.setVisibility(View.VISIBLE);
                txtNoResult.setVisibility(View.GONE);
            }else {
                listView.setVisibility(View.GONE);
                txtNoResult.setVisibility(View.VISIBLE);
            }
        }
    }
}
