/*
 * Launches the multiscreen player with the multiscreen play action and the extras the multiscreen
 * side sends, starting from history. It fires the created callbacks of the player's video surface
 * by hand, then checks that a media player reaches STARTED on a source for the handed item and
 * episode.
 */
package com.lanvezo.ott.multiscreen;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/** The multiscreen player plays a programme handed to it as the multiscreen side hands it (here, from history). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.MultiscreenPlayerActivityTest")
public class MultiscreenPlayerActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void playsTheEpisodeHandedToItOnceItsSurfaceIsThere() throws Exception {
        // ItemCode names the programme and autoPlayIndex the episode; multiscreenPlayType and
        // multiscreenStartFrom are passed as the multiscreen side passes them.
        Intent intent = new Intent("bestv.ott.action.multiscreen.play")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("ItemCode", "P2001").putExtra("multiscreenPlayType", 1).putExtra("autoPlayIndex", 3)
                .putExtra("multiscreenStartFrom", "fromhisfav");
        MultiscreenPlayerActivity player = HomeRun.launch(MultiscreenPlayerActivity.class, intent).get();
        // The player waits for its video surface, which the box's window creates.
        SurfaceView surface = HomeRun.find(player.getWindow().getDecorView(), SurfaceView.class);
        // Robolectric gives the SurfaceView a fake holder, so no surface is created unless the
        // test calls its callbacks.
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
        // Iterating a copy keeps the loop valid even if a callback adds or removes callbacks on
        // the holder while it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // HomeRun.until is given a bound of 100 while the player starts, since playback does not
        // begin within the surfaceCreated call.
        assertTrue(HomeRun.until(() -> HomeRun.lastPlayer() != null
                && HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.STARTED, 100));
        // For ItemCode P2001 and autoPlayIndex 3, the source's last path segment is expected to
        // begin with the item code, an underscore and the index as two digits.
        assertTrue(HomeRun.lastPlayer().getSourceUri().getLastPathSegment().startsWith("P2001_03"));
    }
}
