/*
 * Shows the signed-in Facebook user's friends with their score and level, and lets the user send
 * coins to one of them. onCreate reads the balance from the "Coins" extra and moves any amount
 * above 2147483500 into over_int_Range_points. It then asks the Graph API for /me/friends, and the
 * callback joins the friend ids and names into comma-separated strings and passes them to
 * getFriendList. getFriendList queries the server, downloads the profile pictures and fills the
 * list. Tapping a row's button opens a dialog for choosing a multiple of 500 coins, and
 * transferCoins posts the transfer; on success the balance is lowered and the list reloads. The
 * arrays id, name, points, level and arr_bm are rewritten by each load and read both by the
 * adapter and by the button callback.
 */
package com.rentalia.cricsatta;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;

import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets row button clicks from CustomAdapterFriendList through onButtonClickListner, which receives
 * the row position.
 */
public class FriendList extends AppCompatActivity implements CustomAdapterFriendList.customButtonListener{

    /**
     * Built by the Graph callback as a comma-joined list with a trailing comma. It is kept so that
     * a successful transfer can run getFriendList again with the same arguments.
     */
    String comma_sep_id="";
    String comma_sep_name="";
    CallbackManager callbackManager = null;
    /**
     * These are parallel arrays indexed by list position. The Graph callback only sizes id and
     * name; getFriendList then replaces all of them with the server's rows, so positions follow
     * the server's order.
     */
    String[] id;
    String[] name;
    String[] points;
    String[] level;
    ProgressDialog progressDialog;
    JSONParser jsonParser;
    ListView listView;
    TextView txtNoResult;
    Button btnInvite;
    TextView txtBidCoins;
    Sqlitecontroller controller;
    /**
     * The balance that is shown and offered for transfer, capped at 2147483500. Whatever a larger
     * balance holds above that cap is kept in over_int_Range_points.
     */
    Integer coins_left=0;
    /**
     * The amount chosen for the pending transfer. It is taken off coins_left only after the server
     * reports success and the user taps OK.
     */
    Integer deducted_point=0;
    String userid="";
    double over_int_Range_points=0;

    /**
     * Rounded profile pictures, parallel to id. An entry stays null when its download or decode
     * throws.
     */
    Bitmap[] arr_bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        // Needs a current Facebook profile. Its id becomes the sender sent by transferCoins.
        Profile profile= Profile.getCurrentProfile();
        userid=profile.getId();

        listView=(ListView)findViewById(R.id.listView);
        listView.setItemsCanFocus(true);
        txtNoResult=(TextView)findViewById(R.id.txtNoResult);
        btnInvite=(Button)findViewById(R.id.btnInvite);
        txtBidCoins=(TextView)findViewById(R.id.txtBidCoins);

        listView.setVisibility(View.VISIBLE);
        txtNoResult.setVisibility(View.GONE);
        btnInvite.setVisibility(View.GONE);

        // Coins beyond the int range are kept aside in over_int_Range_points
        over_int_Range_points=Double.parseDouble(getIntent().getExtras().getString("Coins"));
        // Example: Coins "3000000000" leaves 852516500 aside and sets coins_left to 2147483500,
        // and "1500" sets coins_left to 1500 with nothing aside. The cap is just below
        // Integer.MAX_VALUE (2147483647), so coins_left always fits an int. The else branch parses
        // the extra again with Integer.parseInt, so the value must be a whole number with no
        // decimal point.
        if(over_int_Range_points>2147483500)
        {
            over_int_Range_points=over_int_Range_points-2147483500;
            coins_left=2147483500;
        }
        else {
            over_int_Range_points=0;
            coins_left=Integer.parseInt(getIntent().getExtras().getString("Coins"));
        }
        txtBidCoins.setText(coins_left+"");

        Typeface font2 = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBlackCond.ttf");
        Typeface typeface= Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThin.ttf");
        txtNoResult.setTypeface(typeface);
        btnInvite.setTypeface(font2);
        // Shares a plain-text recommendation with the store link through the system chooser. Any
        // exception here is swallowed.
        btnInvite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Cric Satta");
                    String sAux = "\nLet me recommend you this awesome fun loving game for this Cricket Season.\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.rentalia.cricsatta\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch(Exception e) {
                }
            }
        });

        controller=new Sqlitecontroller(FriendList.this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Friend List");

        jsonParser=new JSONParser();
        // This non-cancelable dialog stays up until the Graph callback dismisses it. Without a
        // connection it is dismissed at once and no list is loaded.
        progressDialog = new ProgressDialog(FriendList.this);
        progressDialog.setMessage("Fetching Friend List From Facebook...Please Wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ConnectionDetector cd=new ConnectionDetector(FriendList.this);
        if(cd.isConnectingToInternet())
        {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/friends",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        // getFriendList is started even if parsing fails partway, in which case
                        // the comma strings are empty or partial.
                        public void onCompleted(GraphResponse response) {
                            try {
                                JSONArray rawName = response.getJSONObject().getJSONArray("data");
                                // These arrays are only sized here. Their contents come later from
                                // getFriendList.
                                id=new String[rawName.length()];
                                name=new String[rawName.length()];

                                for(int i=0;i<rawName.length();i++)
                                {
                                    JSONObject object = rawName.getJSONObject(i);
                                    // Each entry adds a trailing comma, so two friends give "a,b,"
                                    // rather than "a,b".
                                    comma_sep_id+=object.getString("id")+",";
                                    comma_sep_name+=object.getString("name")+",";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                            // The id string is sent in the server's userid parameter and the name
                            // string in names.
                            new getFriendList().execute(comma_sep_id,comma_sep_name);
                        }
                    }
            ).executeAsync();
        }
        else {
            progressDialog.dismiss();
            Toast.makeText(FriendList.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onButtonClickListner(int position) {

        // With a balance of zero, a toast is shown instead of the dialog.
        if(coins_left>0)
        {
            final String friendid=id[position];
            final Dialog biddialog=new Dialog(FriendList.this);
            biddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            biddialog.setContentView(R.layout.transfercoinspopup);
            biddialog.setCancelable(true);

            final TextView txtBidCoins=(TextView)biddialog.findViewById(R.id.txtBidCoins);
            TextView txtMinPoint=(TextView)biddialog.findViewById(R.id.txtMinPoints);
            TextView txtMaxPoint=(TextView)biddialog.findViewById(R.id.txtMaxPoints);
            final SeekBar seekBar=(SeekBar)biddialog.findViewById(R.id.seekBar);
            Button btnBidNow=(Button)biddialog.findViewById(R.id.btnBidNow);
            Button btnPlus=(Button)biddialog.findViewById(R.id.btnPlus);
            Button btnMinus=(Button)biddialog.findViewById(R.id.btnMinus);

            Typeface font2= Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBlackCond.ttf");
            Typeface font1= Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThin.ttf");

            txtBidCoins.setText("500");
            // Each seekbar step is 500 coins, so progress p means (p+1)*500. Example: coins_left
            // 2300 gives max 3, a range of 500 to 2000; integer division drops the 300 remainder.
            seekBar.setMax(((coins_left/500)-1));
            seekBar.setProgress(0);
            txtMaxPoint.setText(coins_left+"");
            txtMinPoint.setText("500");
            txtBidCoins.setTypeface(font1);
            btnBidNow.setTypeface(font2);
            txtMinPoint.setTypeface(font2);
            txtMaxPoint.setTypeface(font2);

            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount goes up one 500 step only if it stays within coins_left. Moving
                    // the seekbar also fires onProgressChanged, which writes the same value again.
                    int curr_bid=Integer.parseInt(txtBidCoins.getText().toString());
                    curr_bid=curr_bid+500;
                    if(curr_bid<=coins_left)
                    {
                        txtBidCoins.setText(curr_bid+"");
                        seekBar.setProgress((curr_bid/500)-1);
                    }
                }
            });
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount goes down one step but never below the 500 minimum.
                    int curr_bid=Integer.parseInt(txtBidCoins.getText().toString());
                    curr_bid=curr_bid-500;

                    if(curr_bid>=500)
                    {
                        txtBidCoins.setText(curr_bid+"");
                        seekBar.setProgress((curr_bid/500)-1);
                    }
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The amount is derived from the position, so progress 2 shows 1500.
                    int value=(seekBar.getProgress()+1)*500;
                    txtBidCoins.setText(value+"");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            btnBidNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deducted_point=Integer.parseInt(txtBidCoins.getText().toString());
                    // Only amounts strictly above 500 start a transfer. Any other value, including
                    // the starting 500, closes the dialog and shows the alert below.
                    if(deducted_point>0 && deducted_point>500)
                    {
                        String coins=deducted_point+"";
                        ConnectionDetector cd=new ConnectionDetector(FriendList.this);
                        if(cd.isConnectingToInternet())
                        {
                            // The arguments go in the order userid, friendid, coins, matching
                            // args[0..2] in transferCoins. The dialog below is dismissed whether
                            // or not the task started.
                            new transferCoins().execute(userid,friendid,coins);
                        }
                        else
                        {
                            Toast.makeText(FriendList.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
                        }
                        biddialog.dismiss();
                    }
                    else
                    {
                        biddialog.dismiss();
                        final AlertDialog alertDialog=new AlertDialog.Builder(FriendList.this).create();
                        alertDialog.setMessage("Sorry!! Insufficient Coins");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            biddialog.show();
        }
        else
        {
            Toast.makeText(FriendList.this, "No Coins Left", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * args[0] holds the comma-separated friend ids and args[1] the names. All row arrays are
     * rebuilt from the server's "response" array, and each picture is downloaded on the background
     * thread. Any failure in the request or parsing ends with an empty id, which onPostExecute
     * shows as the no-result text with the invite button.
     */
    class getFriendList extends AsyncTask<String , String, String> {
        @Override
        protected String doInBackground(String... args) {

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            String url = "";
            try {

                // Both values are URL-encoded, which turns their spaces into "+". The space
                // replacement below therefore only affects spaces in Config.SERVER_URL.
                url = Config.SERVER_URL + "getFriendScore.php?userid="+URLEncoder.encode(args[0], "UTF-8")+"&names="+URLEncoder.encode(args[1], "UTF-8");
                Log.d("url",url);
                url=url.replace(" ","%20");
                JSONObject jsonObject = jsonParser.sendPost(url, params);
                JSONArray arr_data=jsonObject.getJSONArray("response");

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

                arr_bm=new Bitmap[id.length];
                // Pictures are fetched one after another, one per server row. A failure is printed
                // and leaves that slot null instead of stopping the list.
                for (int i=0;i<id.length;i++)
                {
                    try {
                        URL img_url = new URL("https://graph.facebook.com/" + id[i] + "/picture?type=square");
                        InputStream in = img_url.openConnection().getInputStream();
                        Bitmap bm = BitmapFactory.decodeStream(in);
                        in.close();
                        arr_bm[i]= RoundedImageView.getCroppedBitmap(bm,200);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Only id is reset here. The other arrays may keep values from an earlier load,
                // but onPostExecute checks only id.
                id=new String[0];
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // This replaces the shared progressDialog reference, so the dismiss in onPostExecute
            // closes this dialog.
            progressDialog = new ProgressDialog(FriendList.this);
            progressDialog.setMessage("Fetching Friend List From Facebook...Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {

            if(id.length>0)
            {
                CustomAdapterFriendList customAdaptor = new CustomAdapterFriendList(FriendList.this, id, name,points,level,arr_bm);
                customAdaptor.setCustomButtonListner(FriendList.this);
                listView.setAdapter(customAdaptor);
                listView.setVisibility(View.VISIBLE);
                txtNoResult.setVisibility(View.GONE);
                btnInvite.setVisibility(View.GONE);
            }
            else
            {
                listView.setVisibility(View.GONE);
                txtNoResult.setVisibility(View.VISIBLE);
                btnInvite.setVisibility(View.VISIBLE);
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Sends userid, friendid and coins as query parameters and returns the trimmed response body.
     * Any exception leaves the result empty, which leads to the error alert.
     */
    class transferCoins extends AsyncTask<String , String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(FriendList.this);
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

                // Unlike getFriendList, these values are not URL-encoded; only spaces are
                // replaced.
                url = Config.SERVER_URL + "transferCoins.php?userid="+args[0]+"&friendid="+args[1]+"&coins="+args[2];
                url=url.replaceAll(" ", "%20");
                result = jsonParser.sendPostString(url, params);
                result=result.trim();
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            // Only a body that is exactly "Success", ignoring surrounding whitespace, counts as a
            // completed transfer.
            if(result.trim().equals("Success"))
            {
                // The player releases itself when the sound finishes.
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.coin);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                mp.start();
                final AlertDialog alertDialog=new AlertDialog.Builder(FriendList.this).create();
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Congratulations!! You successfully transferred coins to your friend");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The balance changes only when OK is tapped. Example: coins_left
                        // 2147483500 with 852516500 aside and a transfer of 1000 gives 2147482500,
                        // and adding the aside amount gives 2999999000. That is over the cap, so
                        // 852515500 stays aside and coins_left returns to 2147483500. A smaller
                        // total is formatted without fraction digits and stripped of commas to
                        // become coins_left.
                        coins_left=coins_left-deducted_point;
                        if(over_int_Range_points>0)
                        {
                            over_int_Range_points=over_int_Range_points + coins_left;
                            if(over_int_Range_points>2147483500)
                            {
                                over_int_Range_points=over_int_Range_points-2147483500;
                                coins_left=2147483500;
                            }
                            else {
                                String temp=format(over_int_Range_points);
                                coins_left = Integer.parseInt(temp.replaceAll(",",""));
                                over_int_Range_points=0;
                            }
                        }

                        txtBidCoins.setText(coins_left+"");
                        // The list is cleared and reloaded with the saved comma strings, so it
                        // shows the new scores.
                        listView.setAdapter(null);
                        new getFriendList().execute(comma_sep_id,comma_sep_name);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            else
            {
                final AlertDialog alertDialog=new AlertDialog.Builder(FriendList.this).create();
                alertDialog.setMessage("Something Went Wring. Please Try Again");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Formats a number with US grouping and no fraction digits, rounding down. For example,
     * 2147482600.9 becomes "2,147,482,600", and callers strip the commas before parsing.
     */
    public static String format(Number n) {
        NumberFormat format = DecimalFormat.getInstance(Locale.US);
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        return format.format(n);
    }
}
