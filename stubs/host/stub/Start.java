/*
 * The start: launches MainActivity on Robolectric, the app's host here, against the stand-in
 * server of GameServer, signed in as -Dstub.user, and leaves what the home screen shows: its texts
 * printed and a picture in target/home.png. Run it with `mvn test -Dtest=Start`.
 */
package stub;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rentalia.cricsatta.MainActivity;
import com.rentalia.cricsatta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {

    @Test
    public void home() throws Exception {
        GameServer game = GameServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        try {
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView coins = home.findViewById(R.id.txtCoins);
            Host.until(() -> coins.getText().length() > 0);
            View screen = home.getWindow().getDecorView();
            System.out.println("== The home screen ==\n" + Host.texts(screen));
            Host.picture(screen, "target/home.png");
            System.out.println("Picture: target/home.png");
        } finally {
            game.stop();
        }
    }
}
