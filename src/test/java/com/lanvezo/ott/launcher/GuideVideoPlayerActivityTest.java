/*
 * GuideVideoPlayerActivity is launched over a signed-in home with intent extras. The test then
 * calls surfaceCreated on every callback of the view's fake SurfaceHolder, since Robolectric makes
 * no surface of its own. It checks that the last media player HomeRun recorded has the expected
 * source and is STARTED. One case gives the address directly and expects no player before the
 * surface exists. The other gives only a channel code, from which the activity gets its play
 * address from the server on port 8090.
 */
package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;


/** The full-screen guide/live player opened from a home cell of show type 9. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.GuideVideoPlayerActivityTest")
public class GuideVideoPlayerActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void playsTheGivenAddressOnceItsSurfaceIsThere() throws Exception {
        String url = "http://127.0.0.1:8090/live/guide.m3u8";
        GuideVideoPlayerActivity player = open(new Intent().putExtra("play_url", url).putExtra("is_live", true));
        // HomeRun.launch clears its player list, so null means no media player has been made since
        // this screen opened.
        assertNull(HomeRun.lastPlayer());

        surfaceCreated(player);
        assertPlaying(url);
    }

    @Test
    public void playsTheCellItemsAuthorisedAddressWhenGivenNone() throws Exception {
        // a show-type-9 cell hands on its item's code as the channel code; P4001 is free on the play stand-in
        GuideVideoPlayerActivity player = open(new Intent().putExtra("channel_code", "P4001").putExtra("is_live", true));
        surfaceCreated(player);
        // The address is built from the channel code P4001 as the server answers it.
        assertPlaying("http://127.0.0.1:8090/clip/P4001_01.m3u8");
    }

    private static GuideVideoPlayerActivity open(Intent extras) throws Exception {
        // The copy constructor keeps the given extras, and setClassName adds an explicit component
        // under that package name.
        Intent intent = new Intent(extras).setClassName("com.lanvezo.ott.baseservices", GuideVideoPlayerActivity.class.getName());
        GuideVideoPlayerActivity player = HomeRun.launch(GuideVideoPlayerActivity.class, intent).get();
        // 500 ms for the activity's create-time work, including any request to the server.
        HomeRun.pass(500);
        return player;
    }

    /** The system makes the player's surface. */
    private static void surfaceCreated(GuideVideoPlayerActivity player) throws Exception {
        SurfaceView view = player.findViewById(R.id.player_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(view)).getFakeSurfaceHolder();
        // Iterating over a copy keeps a callback that adds or removes callbacks from breaking the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // HomeRun's media info provider makes every address a 10-minute video, so prepare and
        // start can finish in these 500 ms.
        HomeRun.pass(500);
    }

    private static void assertPlaying(String url) {
        ShadowMediaPlayer media = HomeRun.lastPlayer();
        // Both sides are Uri objects, so the address is compared after parsing.
        assertEquals(Uri.parse(url), media.getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }
}
