/*
 * On start the activity checks for a network and, if one is up, runs getOpenMatches with the
 * signed-in user's id. doInBackground posts to the server off the UI thread and fills the coins
 * field and six parallel arrays from the JSON reply. onPostExecute then runs on the UI thread,
 * shows the coins and hands the arrays to CustomAdapterForMultipleBets. The coins string is also
 * read by onClick, which passes it to the friend list. It stays "0" until a reply parses. Without
 * a network only a toast is shown and the list never gets an adapter.
 */
package com.rentalia.cricsatta;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: the user's coins, the matches open for bets and a way to every other screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel arrays: entry i of each one belongs to the i-th match in the reply. All six are
     * created together from the same length.
     */
    String[] match_id;
    String[] schedule_day;
    String[] schedule_time;
    String[] team;
    String[] location;
    String[] TotalBid;
    /**
     * Kept as the server's text, not as a number, and passed on in that form to the adapter and to
     * FriendList.
     */
    String coins = "0";
    String userid = "";

    JSONParser jsonParser;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    TextView txtCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getCurrentProfile must return a signed-in profile here, or getId throws a
        // NullPointerException before the layout is used.
        userid = Profile.getCurrentProfile().getId();
        jsonParser = new JSONParser();

        txtCoins = (TextView) findViewById(R.id.txtCoins);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnSchedule).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btnLeaderBoard).setOnClickListener(this);
        findViewById(R.id.btnFriends).setOnClickListener(this);
        findViewById(R.id.btnAboutUs).setOnClickListener(this);

        getSupportActionBar().setTitle("Cric Satta");

        // The check runs once per onCreate; a network that appears later does not start the load.
        if (new ConnectionDetector(MainActivity.this).isConnectingToInternet()) {
            new getOpenMatches().execute(userid);
        } else {
            Toast.makeText(MainActivity.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the friend list is given the coin count. Any view whose id is not one of the first
        // four opens AboutUs, which is how btnAboutUs is handled.
        Intent i;
        if (v.getId() == R.id.btnSchedule) {
            i = new Intent(MainActivity.this, Schedule.class);
        } else if (v.getId() == R.id.btnHistory) {
            i = new Intent(MainActivity.this, History.class);
        } else if (v.getId() == R.id.btnLeaderBoard) {
            i = new Intent(MainActivity.this, LeaderBoard.class);
        } else if (v.getId() == R.id.btnFriends) {
            i = new Intent(MainActivity.this, FriendList.class);
            i.putExtra("Coins", coins);
        } else {
            i = new Intent(MainActivity.this, AboutUs.class);
        }
        startActivity(i);
    }

    class getOpenMatches extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it,
            // whether the request worked or not.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // The list stays empty, so the POST body is empty and the user id travels only in the
            // query string.
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            try {
                // Only spaces are escaped, for example "12 3" becomes "userid=12%203"; no other
                // character of the id is encoded.
                String url = (Config.SERVER_URL + "getOpenMatchDetails.php?userid=" + args[0]).replaceAll(" ", "%20");
                JSONObject jsonObject = jsonParser.sendPost(url, params);
                // Coins is read before the array, so a reply that has Coins but no response array
                // still updates the count while the arrays keep their old values.
                coins = jsonObject.getString("Coins");
                JSONArray arr_data = jsonObject.getJSONArray("response");

                match_id = new String[arr_data.length()];
                schedule_day = new String[arr_data.length()];
                schedule_time = new String[arr_data.length()];
                team = new String[arr_data.length()];
                location = new String[arr_data.length()];
                TotalBid = new String[arr_data.length()];

                // getString throws on a missing key, which ends the loop; the arrays are already
                // allocated, so the slots after that row stay null.
                for (int i = 0; i < arr_data.length(); i++) {
                    JSONObject c = arr_data.getJSONObject(i);
                    match_id[i] = c.getString("ID");
                    schedule_day[i] = c.getString("Date");
                    schedule_time[i] = c.getString("Time");
                    team[i] = c.getString("Match");
                    location[i] = c.getString("Stadium");
                    TotalBid[i] = c.getString("TotalBid");
                }
            } catch (Exception e) {

            }
            // The return value is not used; results reach onPostExecute through the activity's
            // fields.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            txtCoins.setText("Your Coins: " + coins);
            // team is still null when no reply produced an array, and then the list is left
            // without an adapter.
            if (team != null) {
                recyclerView.setAdapter(new CustomAdapterForMultipleBets(MainActivity.this, team, location, schedule_day, schedule_time, TotalBid, match_id, coins));
            }
        }
    }
}
