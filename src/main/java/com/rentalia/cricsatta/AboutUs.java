/*
 * Shows an about screen with a fixed disclaimer text, a heading in a custom font and a tappable
 * label that opens the rules and FAQ page. Each tap checks connectivity through
 * ConnectionDetector. When connected, it builds a WebView in code, loads Config.SERVER_FAQ into it
 * and shows it inside an AlertDialog with a Close button; otherwise a short toast asks for a
 * connection.
 */
package com.rentalia.cricsatta;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class AboutUs extends AppCompatActivity {

    Typeface typeface1;
    TextView txtdisclaimer,txt,txtRulesFAQ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        txtdisclaimer=(TextView)findViewById(R.id.txtdisclaimer);
        txt=(TextView)findViewById(R.id.txt);
        txtRulesFAQ=(TextView)findViewById(R.id.txtRulesFAQ);
        // The WebView and dialog are built anew on every tap, so each opening reloads the page and
        // nothing carries over between taps.
        txtRulesFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new ConnectionDetector(AboutUs.this).isConnectingToInternet()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                        AboutUs.this);
                    alert.setTitle("Rules and FAQ's");

                    WebView wv = new WebView(AboutUs.this);
                    wv.setPadding(5, 5, 5, 5);
                    WebSettings webSettings = wv.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    wv.loadUrl(Config.SERVER_FAQ);
                    // Loading the requested link into the same view and returning true keeps
                    // followed links inside the dialog instead of handing them to another app.
                    wv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view,
                                String url) {
                            view.loadUrl(url);

                            return true;
                        }
                    });

                    // The WebView becomes the dialog's whole content area, under the title.
                    alert.setView(wv);
                    alert.setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    alert.show();
                } else {
                    Toast.makeText(AboutUs.this,
                        "Please Connect to Working Internet",
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        txt.setText("CricSatta is a free online cricket game for entertainment and is not a form of actual gambling and betting. CricSatta does not support any illegal activity . CricSatta does not support gambling or betting on cricket in any way. It is just a prediction game with no involvement of real money.IT IS PURELY FOR ENTERTAINMENT PURPOSE.\n\nCricSatta take no responsibility for actions performed by its users outside of application.\n\nPlease note this app does not have any affiliation or linkage to any of the mentioned tournaments.");
        // The font is read from assets on every creation and applied only to the disclaimer
        // heading; txt keeps its layout typeface.
        typeface1 = Typeface.createFromAsset(getAssets(),"font/HelveticaNeueBlackCond.ttf");
        txtdisclaimer.setTypeface(typeface1);
        // The support action bar is used without a null check, so the activity theme must provide
        // one.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Cric Satta");
    }
}
