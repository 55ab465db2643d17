/*
 * Shows the match schedule in a list, converting each match time to the device's time zone.
 * onCreate checks connectivity and only then starts the background task. The task posts to the
 * schedule endpoint and fills five parallel arrays, indexed by match, from the JSON "response"
 * array. These arrays are activity fields, written in doInBackground and read in onPostExecute,
 * which passes them to the list adapter. If the fetch fails, schedule_day is set to null, which
 * tells onPostExecute to leave the list empty.
 */
package com.rentalia.cricsatta;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule extends AppCompatActivity{
    JSONParser jsonParser;
    ProgressDialog progressDialog;
    ListView lstView;
    /**
     * Parallel arrays: index i in each one describes the same match, so all five must keep the
     * same length and order.
     */
    String schedule_day[];
    String schedule_time[];
    String team[];
    String location[];
    String local_time[];
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        jsonParser = new JSONParser();
        lstView = (ListView) findViewById(R.id.listView);
        ConnectionDetector cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // Without a connection no task runs, so the user sees only the toast and an empty
            // list.
            new schedule().execute();
        } else {
            Toast.makeText(this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
        }
        getSupportActionBar().setTitle("Schedule");
        getSupportActionBar().setHomeButtonEnabled(true);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    class schedule extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Schedule.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Fetches the match schedule and converts each match time to local time
         */
        public String doInBackground(String... s) {
            // Building Parameters
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            String result = "";
            try {
                String url_s = null;
                // replacing spaces in url as %20
                url_s = (Config.SERVER_URL + "getMatchSchedule.php").replaceAll(" ", "%20");
                // The list of parameters is empty, so the post sends no fields.
                JSONObject json = jsonParser.sendPost(url_s, params);
                JSONArray arr_data = json.getJSONArray("response");
                Log.d("RESPONSE", arr_data.toString() + "");
                schedule_day= new String[arr_data.length()];
                schedule_time= new String[arr_data.length()];
                team= new String[arr_data.length()];
                location= new String[arr_data.length()];
                local_time= new String[arr_data.length()];
                // If a record lacks one of the keys, getString throws and the outer catch drops the
                // whole schedule.
                for (int i = 0; i < arr_data.length(); i++) {
                    JSONObject c = arr_data.getJSONObject(i);
                    //fetching data
                    schedule_day[i] = c.getString("Date");
                    schedule_time[i] = c.getString("Time");
                    team[i] = c.getString("Match");
                    location[i] = c.getString("Stadium");
                    String _result = "";
                    try {
                        // Locale.US lets English month abbreviations parse on devices set to any
                        // language.
                        SimpleDateFormat sourceFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.US);
                        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The "GMT" suffix is stripped so the text matches the pattern; for
                        // example, "Mar 05,2017" and "14:30 GMT" become "Mar 05,2017 14:30", read
                        // as UTC.
                        Date parsed = sourceFormat.parse(schedule_day[i].trim() + " " + schedule_time[i].replace("GMT", "").trim()); // => Date is in UTC
                        TimeZone tz = TimeZone.getDefault();
                        SimpleDateFormat destFormat = new SimpleDateFormat("HH:mm");
                        destFormat.setTimeZone(tz);
                        // On a device at UTC+5:30, the UTC time 14:30 is formatted as "20:00".
                        _result = destFormat.format(parsed);
                    } catch (Exception e) {

                    }
                    // If parsing fails, the local time for that match stays an empty string; the
                    // other fields are still shown.
                    local_time[i]=_result;

                }

            } catch (Exception e) {
                // The other arrays may be partly filled, but the null check in onPostExecute skips
                // the adapter.
                schedule_day = null;
            }
            // The returned string is always empty; onPostExecute does not read it.
            return result;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            // An empty "response" array gives zero-length arrays, so no adapter is set.
            if (schedule_day != null && schedule_day.length > 0) {

                CustomScheduleAdapter customAdaptor2 = new CustomScheduleAdapter(Schedule.this, schedule_day, schedule_time, team, location,local_time);
                lstView.setAdapter(customAdaptor2);

            }
        }

    }
}
