/*
 * Launches SmartActivity with the online-stream action twice. Without a param extra it must be
 * finishing after 200 ms; with a pipe-separated param it stays open, shows VideoStreamFragment,
 * and finishes on a close-system-dialogs broadcast whose reason is homekey.
 */
package com.lanvezo.ott.launcher.wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvezo.ott.launcher.HomeRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stand-alone stream screen closes when it has no stream to open and on the Home key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.SmartActivityTest")
public class SmartActivityTest {

    @After
    public void close() {
        // Runs after the test whether it passed or failed.
        HomeRun.closeAll();
    }

    @Test
    public void closesWithoutAStreamAndOnTheHomeKey() throws Exception {
        SmartActivity empty = HomeRun.launch(SmartActivity.class, new Intent("bestv.ott.action.online.stream")).get();
        // isFinishing turns true as soon as finish() has been called, so 200 ms is enough to see
        // the decision.
        HomeRun.pass(200);
        assertTrue(empty.isFinishing());

        SmartActivity stream = HomeRun.launch(SmartActivity.class, new Intent("bestv.ott.action.online.stream")
                .putExtra("param", "x|15|y|PKG_TV|CH_MOVIES")).get();
        HomeRun.pass(200);
        assertFalse(stream.isFinishing());
        assertTrue(HomeRun.fragment(stream, "VideoStreamFragment").isVisible());

        // Android sends this broadcast with reason homekey when the Home key is pressed.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        HomeRun.pass(200);
        assertTrue(stream.isFinishing());
    }
}
