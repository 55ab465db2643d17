/*
 * Checks the about screen in two cases. The text holds the no-real-money disclaimer, and tapping
 * the rules link opens a dialog whose WebView loads Config.SERVER_FAQ. Without a network only a
 * toast appears. It uses the Robolectric runner directly rather than GameTest, so no server is
 * started.
 */
package com.rentalia.cricsatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.Host;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void showsTheDisclaimerAndOpensTheRulesInAWebView() {
        AboutUs about = Robolectric.setupActivity(AboutUs.class);
        String disclaimer = ((TextView) about.findViewById(R.id.txt)).getText().toString();
        assertTrue(disclaimer.contains("no involvement of real money"));

        about.findViewById(R.id.txtRulesFAQ).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The shadow records the last URL loaded into the WebView, so the check needs no page
        // fetch.
        WebView web = Host.find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(Config.SERVER_FAQ, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutAConnectionTheRulesAskForOne() {
        // disconnect is static on GameTest, so it can be used without a server; it makes
        // getActiveNetworkInfo return null.
        GameTest.disconnect();
        AboutUs about = Robolectric.setupActivity(AboutUs.class);

        about.findViewById(R.id.txtRulesFAQ).performClick();

        assertEquals("Please Connect to Working Internet", ShadowToast.getTextOfLatestToast());
        // No dialog was created at all, not merely a hidden one.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
