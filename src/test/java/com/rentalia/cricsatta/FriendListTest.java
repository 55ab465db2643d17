/*
 * Drives the friend list, opened with a coin count as the Coins extra. It covers showing friends
 * and their scores, sending coins to the top friend through its popup, and inviting people when no
 * friend plays. It also covers the refusals for no coins, too few coins, a server error and no
 * network. popup and send take each transfer test from the first row to the alert that answers.
 */
package com.rentalia.cricsatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

public class FriendListTest extends GameTest {

    private ListView friends;

    private FriendList open(String coins) {
        FriendList list = Robolectric.buildActivity(FriendList.class, new Intent().putExtra("Coins", coins)).setup().get();
        friends = list.findViewById(R.id.listView);
        return list;
    }

    /** Opens the transfer popup of the friend with the most coins. */
    private Dialog popup() {
        // getView renders row 0 whether or not it is on screen, so only the adapter has to exist.
        Host.until(() -> friends.getAdapter() != null);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.btnTransfer).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the coins with the seek bar, sends them and gives the alert that answers. */
    private static AlertDialog send(Dialog popup, int progress) {
        ((SeekBar) popup.findViewById(R.id.seekBar)).setProgress(progress);
        // Progress 0 sends 500 coins and progress 1 sends 1000, as the tests below rely on.
        popup.findViewById(R.id.btnBidNow).performClick();
        return alert();
    }

    @Test
    public void showsTheFriendsInTheGameWithTheirScores() {
        FriendList list = open("25000");
        Host.until(() -> friends.getAdapter() != null);
        // The held coins shown are the ones passed in. The two friends in the game are listed, and
        // Invite stays hidden while there are friends.
        assertEquals("25000", ((TextView) list.findViewById(R.id.txtBidCoins)).getText().toString());
        assertEquals("Meera Iyer\n40000\nLevel 5\nTransfer\nRavi Kumar\n18000\nLevel 2\nTransfer\n", rows(friends));
        assertEquals(View.GONE, list.findViewById(R.id.btnInvite).getVisibility());
    }

    @Test
    public void transfersCoinsToAFriend() {
        FriendList list = open("25000");
        Dialog popup = popup();
        TextView coins = popup.findViewById(R.id.txtBidCoins);
        // Plus, plus, minus moves the amount 500 → 1000 → 1500 → 1000; send then sets progress 1,
        // which is also 1000.
        popup.findViewById(R.id.btnPlus).performClick();
        popup.findViewById(R.id.btnPlus).performClick();
        popup.findViewById(R.id.btnMinus).performClick();
        assertEquals("1000", coins.getText().toString());

        AlertDialog done = send(popup, 1);
        assertEquals("Congratulations!! You successfully transferred coins to your friend", message(done));
        // Back leaves the success alert open.
        done.onBackPressed();
        assertTrue(done.isShowing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView held = list.findViewById(R.id.txtBidCoins);
        // After OK the held coins are 25000 − 1000 = 24000. Once the list reloads, the top
        // friend's 40000 have become 41000.
        Host.until(() -> held.getText().toString().equals("24000") && friends.getAdapter() != null);
        assertTrue(rows(friends), rows(friends).startsWith("Meera Iyer\n41000\n"));
    }

    @Test
    public void withoutFriendsInTheGameInvitesThem() {
        // Signing in as user 1004, who has no friends in the game, gives the empty state with the
        // invite button.
        Profile.setCurrentProfile(new Profile("1004"));
        AccessToken.setCurrentAccessToken(new AccessToken("1004"));
        FriendList list = open("300");
        View invite = list.findViewById(R.id.btnInvite);
        Host.until(() -> invite.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoResult).getVisibility());

        invite.performClick();
        // Invite starts a share chooser, and its inner intent carries the invitation text.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("awesome fun loving game"));
    }

    @Test
    public void withoutCoinsNothingCanBeTransferred() {
        // With zero coins, opening a transfer popup only shows a toast.
        open("0");
        popup();
        assertEquals("No Coins Left", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveHundredCoinsOrLessAreNotTransferred() {
        open("25000");
        // Progress 0 is a 500-coin transfer, and it is refused with the insufficient-coins alert.
        assertEquals("Sorry!! Insufficient Coins", message(send(popup(), 0)));
    }

    @Test
    public void aTransferTheServerRefusesSaysSo() throws Exception {
        // The server holds only 100 coins for the signed-in user, so it refuses the 1000-coin
        // transfer.
        game.data.getJSONArray("users").getJSONObject(0).put("coins", 100);
        open("25000");
        assertEquals("Something Went Wring. Please Try Again", message(send(popup(), 1)));
    }

    @Test
    public void withoutAConnectionAsksForOne() {
        disconnect();
        open("25000");
        assertEquals("Please Connect to Working Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, friends.getAdapter());
    }

    @Test
    public void coinsPastTheIntRangeAreCountedAfterATransferWhereDotsGroupDigits() {
        // With dot-grouped digits the held count must still read 2147484000 − 1000 = 2147483000, a
        // total that fits in an int again.
        Locale.setDefault(Locale.GERMANY);
        FriendList list = open("2147484000");
        send(popup(), 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView held = list.findViewById(R.id.txtBidCoins);
        Host.until(() -> held.getText().toString().equals("2147483000"));
    }

    @Test
    public void whenNeitherServerAnswersNoFriendsAreShown() {
        // The server is stopped before the screen opens. The list must end on the no-result text
        // with the progress dialog dismissed, not left showing.
        game.stop();
        FriendList list = open("25000");
        View noResult = list.findViewById(R.id.txtNoResult);
        Host.until(() -> noResult.getVisibility() == View.VISIBLE);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
