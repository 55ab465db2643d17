/*
 * Lists completed matches with their date, time, teams, stadium and total bid, and opens
 * BidDetails for a tapped row. onCreate starts getHistory when a connection is available.
 * getHistory fetches getCompletedMatchDetails.php, fills parallel arrays indexed by row, and
 * converts each UTC start time to the device's local HH:mm. onPostExecute shows the list when
 * schedule_day has rows and the no-result text otherwise. onButtonClickListner then reads match_id
 * and team at the clicked position.
 */
package com.rentalia.cricsatta;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class History extends AppCompatActivity implements CustomHistoryAdapter.customButtonListener{

    /**
     * Parallel arrays with one entry per match, rebuilt by getHistory. The adapter and
     * onButtonClickListner index them by the same position.
     */
    String[] match_id;
    String[] schedule_day;
    String[] schedule_time;
    String[] team;
    String[] location;
    /**
     * The local start time as HH:mm, or an empty string when the date or time could not be parsed.
     */
    String[] local_time;
    String[] TotalBid;

    JSONParser jsonParser;
    ProgressDialog progressDialog;

    ListView lstView;
    TextView txtNoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        jsonParser=new JSONParser();
        lstView=(ListView)findViewById(R.id.listView);
        txtNoResult=(TextView)findViewById(R.id.txtNoResult);

        ConnectionDetector cd=new ConnectionDetector(History.this);
        // Without a connection only a toast appears, and the visibility set below leaves the empty
        // list showing rather than the no-result text.
        if(cd.isConnectingToInternet())
        {
            new getHistory().execute();
        }
        else {
            Toast.makeText(History.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
        }

        // These lines run right after the task starts, before any result arrives. onPostExecute
        // sets the final visibility.
        lstView.setVisibility(View.VISIBLE);
        txtNoResult.setVisibility(View.GONE);

        Typeface typeface=Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThin.ttf");
        txtNoResult.setTypeface(typeface);

        getSupportActionBar().setTitle("History");
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onButtonClickListner(int position) {
        // Passes the match id and team name in the "MatchNo" and "TeamName" extras.
        String id=match_id[position];
        Intent i=new Intent(History.this,BidDetails.class);
        i.putExtra("MatchNo",id);
        i.putExtra("TeamName",team[position]);
        startActivity(i);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class getHistory extends AsyncTask<String , String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(History.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            String url = "";
            String result = "";
            try {

                // Nothing is sent with the request; params stays empty.
                url = (Config.SERVER_URL + "getCompletedMatchDetails.php").replaceAll(" ", "%20");

                JSONObject jsonObject = jsonParser.sendPost(url, params);
                JSONArray arr_data=jsonObject.getJSONArray("response");
                Log.d("RESPONSE",arr_data.toString());

                match_id=new String[arr_data.length()];
                schedule_day=new String[arr_data.length()];
                schedule_time=new String[arr_data.length()];
                team=new String[arr_data.length()];
                location=new String[arr_data.length()];
                local_time=new String[arr_data.length()];
                TotalBid=new String[arr_data.length()];

                for(int i=0;i<arr_data.length();i++)
                {
                    JSONObject c = arr_data.getJSONObject(i);

                    match_id[i] = c.getString("ID");
                    schedule_day[i] = c.getString("Date");
                    schedule_time[i] = c.getString("Time");
                    team[i] = c.getString("Match");
                    location[i] = c.getString("Stadium");
                    TotalBid[i]=c.getString("TotalBid");
                    // Convert the UTC match time to the device's local time
                    String _result="";
                    try {
                        SimpleDateFormat sourceFormat = new SimpleDateFormat(
                                "MMM dd,yyyy HH:mm", Locale.US);
                        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The Date and Time values are joined as "MMM dd,yyyy HH:mm", with "GMT"
                        // dropped from the time, and read as UTC. For example, a time of 14:30
                        // shows as 20:00 on a device at UTC+5:30.
                        Date parsed = sourceFormat.parse(schedule_day[i].trim()+" "+schedule_time[i].replace("GMT","").trim());
                        TimeZone tz = TimeZone.getDefault();

                        // No locale is given here, so the output uses the device's default locale.
                        SimpleDateFormat destFormat = new SimpleDateFormat("HH:mm");
                        destFormat.setTimeZone(tz);

                        _result = destFormat.format(parsed);
                    }catch (Exception e)
                    {

                    }
                    local_time[i]=_result;
                }
            } catch (Exception e) {
                // Any failure of the request or parsing clears schedule_day, which onPostExecute
                // treats as no results. A failed time conversion alone is swallowed above and
                // leaves an empty time.
                schedule_day=null;
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();

            // The null check covers the failure path above; an empty response array also falls
            // through to the no-result text.
            if(schedule_day!=null && schedule_day.length>0)
            {
                CustomHistoryAdapter customAdaptor2 = new CustomHistoryAdapter(History.this, schedule_day,schedule_time,team,location,local_time,TotalBid);
                customAdaptor2.setCustomButtonListner(History.this);
                lstView.setAdapter(customAdaptor2);
                lstView.setVisibility(View.VISIBLE);
                txtNoResult.setVisibility(View.GONE);
            }
            else
            {
                lstView.setVisibility(View.GONE);
                txtNoResult.setVisibility(View.VISIBLE);

            }
        }
    }
}
