/*
 * Lets the user bet coins on the questions of one match. onCreate reads the match id and the coin
 * balance from the intent, then getSponsorPopup asks the server whether to show a web popup. The
 * questions are loaded by getOnGoingMatchQuestions, either at once or when that popup is closed.
 * They fill ten parallel arrays that back the list adapter, whose button calls
 * onButtonClickListner with a row index to open the bet dialog. saveBid posts the chosen answer
 * and amount; on success the balance is reduced and the questions are reloaded.
 */
package com.rentalia.cricsatta;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;

import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidNow extends AppCompatActivity implements CustomOngoingBetDetails.customButtonListener {

    ListView listView;
    JSONParser jsonParser;

    /**
     * Parallel arrays with one entry per question, all rebuilt together by
     * getOnGoingMatchQuestions. Index i refers to the same question in each of them, and
     * onButtonClickListner reads them by that index.
     */
    String[] QID;
    String[] Question;
    String[] Answer1;
    String[] Answer2;
    String[] Bids;
    String[] MatchID;
    String[] Status;
    String[] Done;
    String[] Answer;
    String[] BidAmount;

    String userid = "";
    /**
     * Coin balance capped to fit an int. Any amount above 2147483500 is held in
     * over_int_Range_points, so the true balance is points plus that value.
     */
    int points = 0;
    /**
     * Amount taken from the bet dialog. It is kept until saveBid succeeds so the OK handler can
     * subtract it from points.
     */
    int deducted_point = 0;
    double over_int_Range_points = 0;
    /**
     * Answer text chosen in the bet dialog, where empty means nothing is selected. It is cleared
     * when a dialog opens and after a successful bet.
     */
    String answer = "";
    /**
     * Shared by saveBid and getOnGoingMatchQuestions: each onPreExecute replaces it and the
     * matching onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    Toolbar mToolbar;
    String matchid = "";
    /**
     * List scroll position, saved before the adapter is replaced and restored afterwards.
     */
    int index = 0;
    int top = 0;
    private MenuItem item;
    private int featureId;
    private String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_now);

        Profile profile = Profile.getCurrentProfile();

        // The Facebook profile id is the user id sent with each bet and question request.
        userid = profile.getId();

        listView = (ListView) findViewById(R.id.listView);

        // Points arrives as a string extra and is parsed as a double first, so values too large
        // for an int can still be read.
        over_int_Range_points = Double.parseDouble(getIntent().getExtras().getString("Points"));
        matchid = getIntent().getExtras().getString("MatchID");

        // points beyond the int range are carried separately in over_int_Range_points
        if (over_int_Range_points > 2147483500) {

            // For "3000000000" the excess is 3000000000 - 2147483500 = 852516500 and points is
            // capped at 2147483500. For "1200" the else branch gives points 1200 and no excess.
            over_int_Range_points = over_int_Range_points - 2147483500;
            points = 2147483500;
        } else {

            over_int_Range_points = 0;
            points = Integer.parseInt(getIntent().getExtras().getString("Points"));
        }




        jsonParser = new JSONParser();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Bet Now");

        if (new ConnectionDetector(BidNow.this).isConnectingToInternet()) {
            // Question loading is chained from this task's onPostExecute, so the sponsor check
            // runs first.
            new getSponsorPopup().execute();
        } else {
            Toast.makeText(BidNow.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the list adapter with the row index of the question whose bet button was pressed.
     * With at least 500 coins it builds a dialog where the user picks one of two answers and a bet
     * in steps of 500, from 500 up to the balance. Otherwise it shows an insufficient coins alert.
     */
    @Override
    public void onButtonClickListner(final int i) {

        // Bets are made in 500-coin steps, so a balance under 500 cannot cover even the minimum
        // bet.
        if (points > 0 && points >= 500) {

            final Dialog biddialog = new Dialog(this);
            biddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            biddialog.setContentView(R.layout.custombidpopup);
            biddialog.setCancelable(true);

            TextView txtQuestion = (TextView) biddialog.findViewById(R.id.txtQuestion);
            final TextView txtBidCoins = (TextView) biddialog.findViewById(R.id.txtBidCoins);
            TextView txtAnswer1 = (TextView) biddialog.findViewById(R.id.txtAnswer1);
            TextView txtAnswer2 = (TextView) biddialog.findViewById(R.id.txtAnswer2);
            TextView txtMinPoint = (TextView) biddialog.findViewById(R.id.txtMinPoints);
            TextView txtMaxPoint = (TextView) biddialog.findViewById(R.id.txtMaxPoints);

            final ImageView imgSymbol1 = (ImageView) biddialog.findViewById(R.id.imgSymbol1);
            final ImageView imgSymbol2 = (ImageView) biddialog.findViewById(R.id.imgSymbol2);

            RelativeLayout option1 = (RelativeLayout) biddialog.findViewById(R.id.option1);
            RelativeLayout option2 = (RelativeLayout) biddialog.findViewById(R.id.option2);

            final SeekBar seekBar = (SeekBar) biddialog.findViewById(R.id.seekBar);

            Button btnBidNow = (Button) biddialog.findViewById(R.id.btnBidNow);
            Button btnPlus = (Button) biddialog.findViewById(R.id.btnPlus);
            Button btnMinus = (Button) biddialog.findViewById(R.id.btnMinus);

            Typeface typeface1 = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBlackCond.ttf");
            Typeface typeface2 = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThin.ttf");
            Typeface typeface3 = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueMedium.ttf");


            // Neither answer is marked and answer is cleared, so a choice from an earlier dialog
            // does not carry over.
            imgSymbol1.setVisibility(View.INVISIBLE);
            imgSymbol2.setVisibility(View.INVISIBLE);
            answer = "";

            txtQuestion.setText(Question[i]);
            txtAnswer1.setText(Answer1[i]);
            txtAnswer2.setText(Answer2[i]);
            txtBidCoins.setText("500");

            // Seek bar position p stands for (p + 1) * 500 coins. With 2300 points the max is 2300
            // / 500 - 1 = 3, giving 500, 1000, 1500 and 2000, because integer division drops the
            // remainder.
            seekBar.setMax((points / 500) - 1);
            seekBar.setProgress(0);

            txtMaxPoint.setText("" + points);
            txtMinPoint.setText("500");

            txtQuestion.setTypeface(typeface3);
            txtBidCoins.setTypeface(typeface2);
            btnBidNow.setTypeface(typeface1);
            txtAnswer1.setTypeface(typeface3);
            txtAnswer2.setTypeface(typeface3);
            txtMinPoint.setTypeface(typeface1);
            txtMaxPoint.setTypeface(typeface1);

            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus adds 500 only while the result stays within points. With 2300 points,
                    // 1500 goes to 2000 and the bar moves to 3, but the step from 2000 to 2500 is
                    // refused.
                    int curr_bid = Integer.parseInt(txtBidCoins.getText().toString());

                    curr_bid += 500;

                    if (curr_bid <= points) {
                        txtBidCoins.setText("" + curr_bid);
                        seekBar.setProgress((curr_bid / 500) - 1);
                    }
                }
            });

            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus does not go below the 500 minimum.
                    int curr_bid = Integer.parseInt(txtBidCoins.getText().toString());

                    curr_bid -= 500;

                    if (curr_bid >= 500) {
                        txtBidCoins.setText("" + curr_bid);
                        seekBar.setProgress((curr_bid / 500) - 1);
                    }
                }
            });

            option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an option shows its tick, hides the other tick and stores that
                    // option's answer text, so at most one answer is selected at a time.
                    imgSymbol1.setVisibility(View.VISIBLE);
                    imgSymbol2.setVisibility(View.INVISIBLE);
                    answer = Answer1[i];
                }
            });

            option2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgSymbol1.setVisibility(View.INVISIBLE);
                    imgSymbol2.setVisibility(View.VISIBLE);
                    answer = Answer2[i];
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                    // The text is derived from the bar position, not from the listener argument.
                    // setProgress calls from the plus and minus buttons also land here, which
                    // keeps the text and the bar in step.
                    int value = (seekBar.getProgress() + 1) * 500;

                    txtBidCoins.setText("" + value);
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
                public void onClick(View view) {

                    // A bet needs a chosen answer; without one only a toast is shown and the
                    // dialog stays open.
                    if (!(answer.equals("")) && !(answer.equals(null))) {

                        // The amount is read back from the coins text, which the buttons and the
                        // bar keep at a multiple of 500.
                        deducted_point = Integer.parseInt(txtBidCoins.getText().toString());

                        if (deducted_point > 0) {

                            if (new ConnectionDetector(BidNow.this).isConnectingToInternet()) {
                                // The arguments follow the order in which saveBid reads them: user
                                // id, answer, question id, match id and coins.
                                new saveBid().execute(userid, answer, QID[i], MatchID[i], txtBidCoins.getText().toString());
                            } else {
                                Toast.makeText(BidNow.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
                            }

                            // The dialog closes whether or not the request was started, so a user
                            // who is offline must reopen it.
                            biddialog.dismiss();

                        } else {
                            biddialog.dismiss();

                            final AlertDialog alertDialog = new AlertDialog.Builder(BidNow.this).create();
                            alertDialog.setMessage("Sorry!! Insufficient Coins");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                        }
                    } else {
                        Toast.makeText(BidNow.this, "Please Select Answer", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            biddialog.show();

        } else {

            final AlertDialog alertDialog = new AlertDialog.Builder(BidNow.this).create();
            alertDialog.setMessage("Sorry!! Insufficient Coins");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Returns the display width in pixels for the given activity.
     */
    public static int getScreenWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    // format number to comma seperated
    public static String format(Number n) {
        // Floor rounding with no fraction digits turns 1234567.9 into "1,234,567". The US locale
        // fixes the comma as the grouping separator, which the saveBid handler strips before
        // parsing.
        NumberFormat format = DecimalFormat.getInstance(Locale.US);
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        return format.format(n);
    }

    /**
     * Reloads the questions. The task reads userid and matchid from fields, so no arguments are
     * needed.
     */
    public void callFunction() {
        new getOnGoingMatchQuestions().execute();
    }

    /**
     * Posts one bet to the server and reports the outcome. Its arguments are user id, answer,
     * question id, match id and coin amount, in that order.
     */
    class saveBid extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BidNow.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);

            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

            String result = "";

            try {

                // Only the answer is URL-encoded; the other values go into the query string as
                // they are.
                String url = Config.SERVER_URL + "saveBidDetails.php?userid=" + args[0] + "&answer=" + URLEncoder.encode(args[1], "UTF-8") + "&questionid=" + args[2]
                        + "&matchid=" + args[3] + "&coins=" + args[4];

                // Turns any remaining spaces into %20. The encoded answer has none left, because
                // URLEncoder writes spaces as +.
                url = url.replaceAll(" ", "%20");

                // The server replies with plain text rather than JSON. The params list stays empty
                // because all values travel in the query string.
                result = jsonParser.sendPostString(url, params);

                result = result.trim();



            } catch (Exception e) {

            }

            // On any exception the empty result is returned, which onPostExecute treats as a
            // failure.
            return result;
        }

        @Override
        public void onPostExecute(String result) {

            progressDialog.dismiss();

            // Only the exact text Success, after trimming, counts as a placed bet.
            if (result.trim().equals("Success")) {
                answer = "";

                // Plays a coin sound and releases the player when it finishes.
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.coin);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                mp.start();

                final AlertDialog alertDialog = new AlertDialog.Builder(BidNow.this).create();
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Congratulations!! Your bet has been successfully placed");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The balance changes only when the user presses OK on the success
                                // alert, not when the server replies.
                                points = points - deducted_point;

                                // When there is an excess, the reduced int part is folded back
                                // into it and split again. Example: points 2147483500 with excess
                                // 852516500 and a 500 bet gives points 2147483000. The sum
                                // 2999999500 is still above 2147483500, so the excess becomes
                                // 852516000 and points stays capped, leaving the total 500 lower.
                                if (over_int_Range_points > 0) {

                                    over_int_Range_points = over_int_Range_points + points;

                                    if (over_int_Range_points > 2147483500) {

                                        over_int_Range_points = over_int_Range_points - 2147483500;
                                        points = 2147483500;


                                    } else {

                                        // When the total now fits, format floors it to a whole
                                        // number with commas. The commas are stripped so
                                        // Integer.parseInt can read it, and the excess is cleared.
                                        String temp = format(over_int_Range_points);

                                        points = Integer.parseInt(temp.replaceAll(",", ""));
                                        over_int_Range_points = 0;
                                    }
                                }
                                // Reloads the questions so the list reflects the new bet.
                                new getOnGoingMatchQuestions().execute(userid);
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();
            } else {
                final AlertDialog alertDialog = new AlertDialog.Builder(BidNow.this).create();
                // Any other reply, including the empty result after an exception, shows this retry
                // message.
                alertDialog.setMessage("Something Went Wring. Please Try Again");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches the match's questions for this user and rebuilds the list. Its arguments are
     * ignored; userid and matchid come from the activity's fields.
     */
    class getOnGoingMatchQuestions extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(BidNow.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);

            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

            String result = "";

            try {
                String url1 = Config.SERVER_URL + "getMatchQuestionAnswerNew.php?userid=" + userid + "&matchid=" + matchid;
                url1 = url1.replaceAll(" ", "%20");
                Log.d("URLCHECK", "--" + url1 + "--");
                JSONObject json = jsonParser.sendPost(url1, params);


                // The response key holds one object per question. Each field below is read with
                // getString, so a missing key throws and ends parsing.
                JSONArray arr_data = json.getJSONArray("response");

                // All ten arrays are reallocated together with the same length so their indexes
                // line up.
                QID = new String[arr_data.length()];
                Question = new String[arr_data.length()];
                Answer1 = new String[arr_data.length()];
                Answer2 = new String[arr_data.length()];
                Bids = new String[arr_data.length()];
                MatchID = new String[arr_data.length()];
                Status = new String[arr_data.length()];
                Done = new String[arr_data.length()];
                Answer = new String[arr_data.length()];
                BidAmount = new String[arr_data.length()];


                for (int i = 0; i < arr_data.length(); i++) {

                    JSONObject object = arr_data.getJSONObject(i);

                    QID[i] = object.getString("QID");
                    Question[i] = object.getString("Question");
                    Answer1[i] = object.getString("Answer1");
                    Answer2[i] = object.getString("Answer2");
                    Bids[i] = object.getString("Bids");
                    MatchID[i] = object.getString("MatchID");
                    Status[i] = object.getString("Status");
                    Done[i] = object.getString("Done");
                    Answer[i] = object.getString("Answer");
                    BidAmount[i] = object.getString("BidAmount");
                }

            } catch (Exception e) {

            }

            // Returns an empty string in every case; the data is carried in the arrays instead.
            return result;
        }

        @Override
        public void onPostExecute(String result) {

            progressDialog.dismiss();

            // If the request failed before the arrays were rebuilt, QID keeps its previous content
            // or stays null. An empty response leaves the current list unchanged.
            if (QID != null && QID.length > 0) {

                CustomOngoingBetDetails customOngoingBetDetails = new CustomOngoingBetDetails (BidNow.this, QID, Question, Answer1, Answer2, Bids, MatchID, Status, Done, Answer, BidAmount);

                customOngoingBetDetails.setCustomButtonListner(BidNow.this);
                // The scroll position is captured before setAdapter, which resets the list to the
                // top, and reapplied afterwards, so a reload after a bet keeps the user's place.
                // top is the first child's offset inside the list padding.
                index = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                listView.setAdapter(customOngoingBetDetails);

                listView.setSelectionFromTop(index, top);
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Back returns to MainActivity and clears the activities above it, instead of popping the
        // stack.
        Intent i =new Intent (this,MainActivity.class);
        i.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish ();
    }

    /**
     * Returns true without navigating; the home button is handled in onOptionsItemSelected.
     */
    public boolean onSupportNavigateUp() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Intent i =new Intent (this,MainActivity.class);
            i.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish ();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server whether a sponsor popup is active, then loads the questions either directly
     * or after the popup is closed.
     */
    class getSponsorPopup extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

            String result_sponsor = "";

            try {


                String url = Config.SERVER_URL + "getSponsorPopup.php";
                url = url.replaceAll(" ", "%20");

                Log.d("URL", url);

                // Any exception leaves the result empty, which onPostExecute treats as popup off.
                result_sponsor = jsonParser.sendPostString(url, params);


            } catch (Exception e) {

            }

            return result_sponsor;
        }

        @Override
        public void onPostExecute(String result) {
            // The reply is compared with ON ignoring case, so both ON and on show the popup.
            if (result.equalsIgnoreCase("ON")) {

                final AlertDialog alert = new AlertDialog.Builder(BidNow.this).create();
                alert.setCancelable(false);
                WebView wv = new WebView(BidNow.this);
                wv.setPadding(5, 5, 5, 5);
                WebSettings webSettings = wv.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                wv.loadUrl(Config.SERVER_URL + "cloudpopup.php");
                // Returning true after loading the url keeps link navigation inside this WebView.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                alert.setView(wv);
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Questions load only after Close is pressed, so the list stays empty
                        // while the popup is open, and the alert cannot be cancelled any other
                        // way.
                        new getOnGoingMatchQuestions().execute(userid);
                        alert.dismiss();
                    }
                });

                alert.show();
            } else {
                if (new ConnectionDetector(BidNow.this).isConnectingToInternet()) {
                    new getOnGoingMatchQuestions().execute(userid);
                } else {
                    Toast.makeText(BidNow.this, "Please Connect to Working Internet", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
