/*
 * Checks the home screen against the server: the coin count, and the open matches in local time
 * with their bet counts. It also checks that the bet button hands the coins and match id to BidNow
 * and that the friends button hands the coins on, plus the case with no network.
 */
package com.rentalia.cricsatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

public class MainActivityTest extends GameTest {

    @Test
    public void listsTheOpenMatchesWithTheCoinsAndOpensTheScreens() {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is shared by the whole JVM, so it is set to India's for the
        // expected times and put back in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity home = Robolectric.setupActivity(MainActivity.class);
            // The coin text is set in onPostExecute, so a non-empty text means the load has
            // finished.
            Host.until(() -> ((TextView) home.findViewById(R.id.txtCoins)).getText().length() > 0);

            String shown = Host.texts(home.findViewById(android.R.id.content));
            assertTrue(shown, shown.startsWith("Your Coins: 25000\n"));
            assertTrue(shown, shown.contains("Apr 05,2017 | 20:00 Local\nIndia vs Australia\nWankhede Stadium, Mumbai\n#2 bets on it\nBet Now\n"
                    + "Apr 06,2017 | 15:30 Local\nEngland vs South Africa\nLord's, London\n#0 bets on it\nBet Now\n"));

            RecyclerView matches = home.findViewById(R.id.recyclerView);
            // Row 1 is the second open match. Its button passes the coins as Points and the
            // match's id as MatchID.
            matches.getChildAt(1).findViewById(R.id.btnbid).performClick();
            Intent bet = shadowOf(home).getNextStartedActivity();
            assertEquals(BidNow.class.getName(), bet.getComponent().getClassName());
            assertEquals("25000", bet.getStringExtra("Points"));
            assertEquals("2", bet.getStringExtra("MatchID"));

            // The friends button must pass the coins loaded from the server, not the initial "0".
            home.findViewById(R.id.btnFriends).performClick();
            Intent friends = shadowOf(home).getNextStartedActivity();
            assertEquals(FriendList.class.getName(), friends.getComponent().getClassName());
            assertEquals("25000", friends.getStringExtra("Coins"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withoutAConnectionAsksForOne() {
        disconnect();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Please Connect to Working Internet", ShadowToast.getTextOfLatestToast());
        // Without a network the list never gets an adapter.
        assertEquals(null, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter());
    }
}
