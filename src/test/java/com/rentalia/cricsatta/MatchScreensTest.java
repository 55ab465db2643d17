/*
 * Checks Schedule, History and BidDetails against the server in the India time zone. The zone is
 * set before each test and restored after, because it is shared by the whole JVM. loaded waits
 * until a screen has an adapter or has hidden its list, and row renders one adapter row to text.
 * The tests cover the normal lists, a time that does not parse, empty results, the step from a
 * completed match to its bet details, and the no-network toast on each screen.
 */
package com.rentalia.cricsatta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

/** Schedule, History and Bet details (jobs 4, 5 and 6). */
public class MatchScreensTest extends GameTest {

    /**
     * Captured when the test object is built, before inIndia changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void inIndia() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void backHome() {
        TimeZone.setDefault(zone);
    }

    private static ListView loaded(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        // An empty result hides the list without giving it an adapter, so waiting for the adapter
        // alone would never end.
        Host.until(() -> list.getAdapter() != null || list.getVisibility() == View.GONE);
        return list;
    }

    private static String row(ListView list, int position) {
        // getView renders the row whether or not it is on screen, so any position can be read.
        return Host.texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void scheduleShowsTheComingMatchesInLocalTime() {
        ListView list = loaded(Robolectric.setupActivity(Schedule.class));
        assertEquals(2, list.getAdapter().getCount());
        // Only the upcoming matches are listed, with their times shown in the local zone.
        assertEquals("Apr 12,2017 | 15:00\nNew Zealand vs Pakistan\nEden Park, Auckland\nUpcoming\n", row(list, 0));
        assertEquals("Apr 14,2017 | 18:30\nSri Lanka vs Bangladesh\nPremadasa Stadium, Colombo\nUpcoming\n", row(list, 1));
    }

    @Test
    public void aMatchTimeThatDoesNotParseShowsNoLocalTime() throws Exception {
        // Entry 2 is the match in the first row here. When its time cannot be parsed, the row
        // keeps the date and leaves the time empty instead of failing.
        game.data.getJSONArray("matches").getJSONObject(2).put("time", "To be announced");
        ListView list = loaded(Robolectric.setupActivity(Schedule.class));
        assertEquals("Apr 12,2017 | \nNew Zealand vs Pakistan\nEden Park, Auckland\nUpcoming\n", row(list, 0));
    }

    @Test
    public void historyShowsTheCompletedMatchesAndOpensTheirBets() {
        History history = Robolectric.setupActivity(History.class);
        ListView list = loaded(history);
        assertEquals(1, list.getAdapter().getCount());
        View match = list.getAdapter().getView(0, null, list);
        assertEquals("Mar 28,2017 | 20:00\nIndia vs England\nEden Gardens, Kolkata\n#5 bets on it\nDetails\n", Host.texts(match));

        // Details passes the match number and team name on to BidDetails.
        match.findViewById(R.id.btnbid).performClick();
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(BidDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getStringExtra("MatchNo"));
        assertEquals("India vs England", details.getStringExtra("TeamName"));
    }

    @Test
    public void historyWithoutCompletedMatchesSaysSo() throws Exception {
        // Setting entry 4, the match History shows as completed, back to open leaves History with
        // nothing to show.
        game.data.getJSONArray("matches").getJSONObject(4).put("state", "open");
        History history = Robolectric.setupActivity(History.class);
        assertEquals(View.GONE, loaded(history).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.txtNoResult).getVisibility());
    }

    private static Activity details(String match) {
        // BidDetails reads MatchNo to load the bets and shows TeamName as its header.
        Intent intent = new Intent().putExtra("MatchNo", match).putExtra("TeamName", "India vs England");
        return Robolectric.buildActivity(BidDetails.class, intent).setup().get();
    }

    @Test
    public void betDetailsShowEachResultWithItsBackground() {
        Activity details = details("5");
        ListView list = loaded(details);
        assertEquals("India vs England\n", Host.texts(details.findViewById(R.id.txtTeamName)));
        String[] shown = {
            "Your Prediction: India\nYou Win the bet\n500\n",
            "Your Prediction: Yes\nYou Lose the bet\n1500\n",
            "Your Prediction: No\nNo Result. Bet has been cancelled\n500\n",
            "Your Prediction: Yes\nBet result is Pending\n1000\n",
            "Not Attempted\n"};
        // A pending bet uses the same background as a bet with no result.
        int[] backgrounds = {R.drawable.cornerwin, R.drawable.cornerlose, R.drawable.cornernoresult,
            R.drawable.cornernoresult, R.drawable.cornernotattempted};
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The first line, the question, is cut off, so only the prediction, the result and the
            // coins are compared.
            assertEquals(shown[i], Host.texts(row).substring(Host.texts(row).indexOf('\n') + 1));
            assertEquals(backgrounds[i], shadowOf(row.findViewById(R.id.list).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void betDetailsWithoutQuestionsSaySo() {
        // Match 3 has no questions, so the list is hidden and the no-result text is shown.
        Activity details = details("3");
        assertEquals(View.GONE, loaded(details).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txtNoResult).getVisibility());
    }

    @Test
    public void withoutAConnectionEachScreenAsksForOne() {
        disconnect();
        Intent intent = new Intent().putExtra("MatchNo", "5").putExtra("TeamName", "India vs England");
        // One intent serves all four screens; BidDetails is the one that needs its extras.
        for (Class<? extends Activity> type : Arrays.asList(Schedule.class, History.class, BidDetails.class, LeaderBoard.class)) {
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            assertEquals("Please Connect to Working Internet", ShadowToast.getTextOfLatestToast());
            // The reset makes the next screen's check see its own toast rather than the previous
            // screen's.
            ShadowToast.reset();
            assertEquals(null, ((ListView) screen.findViewById(R.id.listView)).getAdapter());
        }
    }
}
