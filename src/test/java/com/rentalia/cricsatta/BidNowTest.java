/*
 * Drives the betting screen for match "1". It covers listing the questions, placing a bet, the
 * sponsor popup, leaving, too few coins, a missing answer, a server refusal, no network and coin
 * counts above the int range. Each test opens the screen with a coin count as the Points extra and
 * waits for the two question rows. It then works the popup that a row's button opens and the alert
 * that answers.
 */
package com.rentalia.cricsatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

public class BidNowTest extends GameTest {

    private ListView questions;

    private BidNow open(String points) {
        // Points is given as text, the form MainActivity sends it in.
        Intent intent = new Intent().putExtra("Points", points).putExtra("MatchID", "1");
        BidNow bidNow = Robolectric.buildActivity(BidNow.class, intent).setup().get();
        questions = bidNow.findViewById(R.id.listView);
        return bidNow;
    }

    private void loaded() {
        // Waits both for the adapter and for the two rows to be laid out, since getChildAt only
        // sees laid-out children.
        Host.until(() -> questions.getAdapter() != null && questions.getChildCount() == 2);
    }

    private int background(int row) {
        // Returns the drawable resource that the row's background came from; this is how attempted
        // and unattempted rows are told apart.
        return shadowOf(questions.getChildAt(row).findViewById(R.id.list).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheQuestionsWithTheBetsPlaced() {
        open("25000");
        loaded();
        // The first question has no bet yet, so it shows a Bet button. The second shows its
        // prediction and the 1000 coins staked on it.
        assertEquals("Who will win the toss?\nBet\nWill there be a century in the match?\nYour Prediction: Yes\nYOU HAVE BET FOR 1000 COINS\n",
                Host.texts(questions));
        assertEquals(R.drawable.cornernotattempted, background(0));
        assertEquals(R.drawable.corners, background(1));
    }

    @Test
    public void placesABetAndShowsIt() {
        BidNow bidNow = open("25000");
        loaded();
        questions.getChildAt(0).findViewById(R.id.btnNotAttempted).performClick();

        Dialog popup = ShadowDialog.getLatestDialog();
        TextView coins = popup.findViewById(R.id.txtBidCoins);
        // A fresh popup starts at a 500-coin stake, with the 25000 passed in as its maximum.
        assertEquals("Who will win the toss?\nIndia\nAustralia\n-\n500\n+\n500\n25000\nBet Now\n", Host.texts(popup.getWindow().getDecorView()));
        // Picking option2 and then option1 checks that the selection moves: only the last option
        // chosen keeps its symbol.
        popup.findViewById(R.id.option2).performClick();
        popup.findViewById(R.id.option1).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imgSymbol1).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.imgSymbol2).getVisibility());
        // Each plus or minus changes the stake by 500: 500, 1000, 1500, then back to 1000. Seek
        // bar progress 3 then sets 500 + 3 × 500 = 2000.
        popup.findViewById(R.id.btnPlus).performClick();
        popup.findViewById(R.id.btnPlus).performClick();
        popup.findViewById(R.id.btnMinus).performClick();
        assertEquals("1000", coins.getText().toString());
        ((SeekBar) popup.findViewById(R.id.seekBar)).setProgress(3);
        assertEquals("2000", coins.getText().toString());
        popup.findViewById(R.id.btnBidNow).performClick();

        AlertDialog done = alert();
        assertEquals("Congratulations!! Your bet has been successfully placed", message(done));
        // Back does not close the success alert; only its positive button does.
        done.onBackPressed();
        assertTrue(done.isShowing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the bet the points drop by the stake, 25000 − 2000 = 23000. The list reloads with
        // the first question now showing its prediction.
        Host.until(() -> bidNow.points == 23000);
        Host.until(() -> Host.texts(questions).startsWith("Who will win the toss?\nYour Prediction: India\nYOU HAVE BET FOR 2000 COINS\n"));
    }

    @Test
    public void theSponsorPopupComesFirstWhenItIsOn() throws Exception {
        // With the sponsor flag on, the sponsor alert comes before the questions load, so the
        // adapter is still null while it shows. Its negative button lets the loading continue.
        game.data.put("sponsor", "ON");
        open("25000");
        Host.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog sponsor = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView page = Host.find(sponsor.getWindow().getDecorView(), WebView.class);
        assertEquals(Config.SERVER_URL + "cloudpopup.php", shadowOf(page).getLastLoadedUrl());
        assertEquals(null, questions.getAdapter());

        sponsor.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        loaded();
    }

    @Test
    public void backAndHomeReturnToTheHomeScreen() {
        BidNow bidNow = open("25000");
        // Back and the home item both start MainActivity and finish this screen.
        bidNow.onBackPressed();
        Intent back = shadowOf(bidNow).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(bidNow.isFinishing());

        bidNow = open("25000");
        bidNow.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(bidNow).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bidNow.isFinishing());
    }

    @Test
    public void underFiveHundredCoinsNoBetCanBePlaced() {
        // 300 coins is below the 500-coin minimum stake, so the row's button gives the
        // insufficient-coins alert instead of a bet popup.
        open("300");
        loaded();
        questions.getChildAt(0).findViewById(R.id.btnNotAttempted).performClick();
        assertEquals("Sorry!! Insufficient Coins", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aBetNeedsAnAnswerChosenInItsOwnPopup() {
        open("25000");
        loaded();
        questions.getChildAt(0).findViewById(R.id.btnNotAttempted).performClick();
        // The answer picked before cancel is not kept: the reopened popup has none selected, so
        // Bet Now only shows a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.option1).performClick();
        ShadowDialog.getLatestDialog().cancel();
        questions.getChildAt(0).findViewById(R.id.btnNotAttempted).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBidNow).performClick();
        assertEquals("Please Select Answer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBetTheServerRefusesSaysSo() throws Exception {
        // The server's record of the signed-in user drops to 100 coins while the screen still
        // believes it has 25000, so the server refuses the bet and the error alert shows.
        game.data.getJSONArray("users").getJSONObject(0).put("coins", 100);
        open("25000");
        loaded();
        questions.getChildAt(0).findViewById(R.id.btnNotAttempted).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.option1).performClick();
        popup.findViewById(R.id.btnBidNow).performClick();
        assertEquals("Something Went Wring. Please Try Again", message(alert()));
    }

    @Test
    public void withoutAConnectionAsksForOne() {
        disconnect();
        // Without a network the screen only shows a toast, and the questions never get an adapter.
        open("25000");
        assertEquals("Please Connect to Working Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, questions.getAdapter());
    }

    @Test
    public void coinsPastTheIntRangeAreKeptAside() {
        // 3000000000 does not fit in an int. points is capped at 2147483500, the largest multiple
        // of 500 not above Integer.MAX_VALUE. The other 852516500 are kept aside, and the two
        // parts add back to 3000000000. The popup offers the capped amount as its maximum.
        BidNow bidNow = open("3000000000");
        assertEquals(2147483500, bidNow.points);
        assertEquals(852516500, bidNow.over_int_Range_points, 0);
        loaded();
        questions.getChildAt(0).findViewById(R.id.btnNotAttempted).performClick();
        assertEquals("2147483500", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMaxPoints)).getText().toString());
    }

    @Test
    public void coinsPastTheIntRangeAreCountedAfterABetWhereDotsGroupDigits() {
        // This locale groups digits with dots, and GameTest puts the default back afterwards. One
        // plus makes the stake 1000, so the total must still come out as 2147484000 − 1000 =
        // 2147483000.
        Locale.setDefault(Locale.GERMANY);
        BidNow bidNow = open("2147484000");
        loaded();
        questions.getChildAt(0).findViewById(R.id.btnNotAttempted).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.option1).performClick();
        popup.findViewById(R.id.btnPlus).performClick();
        popup.findViewById(R.id.btnBidNow).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> bidNow.points == 2147483000);
    }
}
