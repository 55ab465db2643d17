/*
 * Checks that the leaderboard lists the users from most to fewest coins, each with name, coins and
 * level. With no users it must show the no-result text instead. It also checks how
 * RoundedImageView.getCroppedBitmap scales a picture and cuts it to a circle.
 */
package com.rentalia.cricsatta;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stub.Host;

public class LeaderBoardTest extends GameTest {

    @Test
    public void showsTheTopUsersByCoins() {
        LeaderBoard board = Robolectric.setupActivity(LeaderBoard.class);
        ListView list = board.findViewById(R.id.listView);
        Host.until(() -> list.getAdapter() != null);
        assertEquals("Meera Iyer\n40000\nLevel 5\nAsha Rao\n25000\nLevel 3\nRavi Kumar\n18000\nLevel 2\nVikram Singh\n300\nLevel 1\n", rows(list));
    }

    @Test
    public void withoutUsersSaysSo() throws Exception {
        // An empty users array must hide the list as well as show the no-result text.
        game.data.put("users", new JSONArray());
        LeaderBoard board = Robolectric.setupActivity(LeaderBoard.class);
        View none = board.findViewById(R.id.txtNoResult);
        Host.until(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, board.findViewById(R.id.listView).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedImageViewCutsTheScaledPictureToACircle() {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The 400×300 picture is squeezed to 200×200 without keeping its shape. The circle has
        // centre (100, 100) and radius 100.
        Bitmap round = RoundedImageView.getCroppedBitmap(picture, 200);
        assertEquals(200, round.getWidth());
        assertEquals(200, round.getHeight());
        assertEquals(Color.RED, round.getPixel(100, 100));
        // (100, 3) is 97 from the centre, inside the circle. The corners (0, 0) and (199, 199) are
        // about 141 and 140 away, outside it, so they stay transparent.
        assertEquals(Color.RED, round.getPixel(100, 3));
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, round.getPixel(199, 199));
    }
}
