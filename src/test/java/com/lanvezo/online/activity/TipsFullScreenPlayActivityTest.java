/*
 * Checks that routing this news URI yields the tips action, and that TipsFullScreenPlayActivity
 * launched with it starts the N1003 clip in full-screen mode without any key press. Firing the
 * shadow player's completion listener must then make the page finish by itself.
 */
package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A news piece of item type 1, opened as the router opens it, plays full screen on its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TipsFullScreenPlayActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.NewsTipsTest")
    public void playsThePieceAskedForFullScreenAndLeavesAtItsEnd() throws Exception {
        Intent intent = ActionControlActivityTest.route("bestv.ott.action.online.main", "|1||N1003|NEWS#HOME#");
        assertEquals("com.lanvezo.online.tipsactivity", intent.getAction());
        TipsFullScreenPlayActivity page = HomeRun.launch(TipsFullScreenPlayActivity.class, intent).get();
        // The wait covers both a missing player and one not yet started, so the source is read
        // only after playback begins.
        assertTrue(HomeRun.until(() -> HomeRun.lastPlayer() != null
                && HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.STARTED, 100));
        assertTrue(HomeRun.lastPlayer().getSourceUri().getLastPathSegment().startsWith("N1003_01"));
        assertTrue(page.isFullScreenPlay());

        // Checked before completion, so the later finish is shown to follow from the completion
        // listener alone.
        assertFalse(page.isFinishing());
        // This simulates the clip reaching its end on the shadow player.
        HomeRun.lastPlayer().invokeCompletionListener();
        assertTrue(HomeRun.until(page::isFinishing, 30));
    }
}
