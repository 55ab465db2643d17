/*
 * Shows a leaderboard screen: it fetches a ranked list of users from the app server and shows each
 * user's name, points, level and a rounded profile picture in a list. onCreate checks connectivity
 * and starts the background task. That task fills the activity's parallel arrays, which
 * onPostExecute then passes to the list adapter on the UI thread. A progress dialog covers the
 * whole fetch.
 */
package com.rentalia.cricsatta;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoard extends AppCompatActivity {
ListView listView;
    ProgressDialog progressDialog;
    JSONParser jsonParser ;
    /**
     * Parallel arrays: index i in each describes the same user, in the order the server returned
     * them. They are written by the background task and read only after it finishes.
     */
    String[] id,name,points,level;
    TextView txtNoResult;
    Bitmap[] arr_bm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        jsonParser=new JSONParser();
        listView=(ListView)findViewById(R.id.listView);
        txtNoResult=(TextView)findViewById(R.id.txtNoResult);
        listView.setVisibility(View.VISIBLE);
        txtNoResult.setVisibility(View.GONE);
        Typeface tfHT=Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThin.ttf");
        txtNoResult.setTypeface(tfHT);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Leaderboard");
        // Without a connection the task never runs, so no dialog appears and the list stays
        // visible but has no adapter.
        if(new ConnectionDetector(this).isConnectingToInternet()){
            new getTop25Users().execute();
        }else{
            Toast.makeText(this,"Please Connect to Working Internet",Toast.LENGTH_SHORT).show();
        }
    }
    class getTop25Users extends AsyncTask<String,String,String>
    {
        @Override
        protected String doInBackground(String... arg0) {
            // The post carries no parameters; the server decides which users to return.
            List<Pair<String, String>> params = new ArrayList<>();
            try {
                String url= Config.SERVER_URL+"getTop25User.php";
                Log.d("url",url);
                // Spaces are encoded only after logging, so the log shows the raw URL.
                url=url.replace(" ","%20");
                JSONObject json = jsonParser.sendPost(url, params);
                JSONArray arr_data=json.getJSONArray("response");
                // All four arrays are sized from the same response length, so they stay parallel.
                // For example, 25 entries give four arrays of length 25.
                id=new String[arr_data.length()];
                name=new String[arr_data.length()];
                points=new String[arr_data.length()];
                level=new String[arr_data.length()];
                for(int i=0;i<arr_data.length();i++)
                {
                    JSONObject c = arr_data.getJSONObject(i);
                    id[i]=c.getString("UserID");
                    name[i]=c.getString("Name");
                    points[i]=c.getString("TotalScore");
                    level[i]=c.getString("Level");
                }
                // Sized to id.length so each picture lines up with its user.
                arr_bm=new Bitmap[id.length];
                for(int i=0;i<id.length;i++)
                {
                    // profile pictures are downloaded here, off the UI thread
                    try
                    {
                        // A failed download only leaves that slot null in arr_bm. The other
                        // pictures and the text rows are still shown.
                        URL img_url = new URL("https://graph.facebook.com/" + id[i] + "/picture?type=square");
                        InputStream in=img_url.openConnection().getInputStream();
                        Bitmap bm= BitmapFactory.decodeStream(in);
                        in.close();
                        arr_bm[i]=RoundedImageView.getCroppedBitmap(bm,200);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any parse or request failure clears id, which onPostExecute takes as "no
                // results". The other arrays may still hold partial data.
                id=null;
            }
            // The return value is unused; results travel through the activity's fields.
            return null;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LeaderBoard.this);
            progressDialog.setMessage("Loading....Please Wait...");
            progressDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String file_url) {
            // id is null if the request or an entry fails; an empty response gives length 0; both
            // show the no-result message.
            if(id!=null && id.length>0)
            {
                CustomAdapterLeaderBoard customAdapterLeaderBoard=new CustomAdapterLeaderBoard(LeaderBoard.this,id,name,points,level,arr_bm);
                listView.setAdapter(customAdapterLeaderBoard);
                listView.setVisibility(View.VISIBLE);
                txtNoResult.setVisibility(View.GONE);
            }
            else
            {
                listView.setVisibility(View.GONE);
                txtNoResult.setVisibility(View.VISIBLE);
            }
            // The dialog is dismissed in both branches, so it closes whether or not results
            // arrived.
            progressDialog.dismiss();
        }
    }

}
