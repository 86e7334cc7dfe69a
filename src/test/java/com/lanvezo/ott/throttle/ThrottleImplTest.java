/*
 * Starts streaming CH_MOVIES through HomeRun, waits for the shadow media player to reach STARTED
 * and checks that the screen's throttle interval is 10 minutes. It then advances the main looper
 * clock in two steps, 9 minutes and then 1 more, to show that the CountDownDialog appears only
 * once the interval is reached. After the count-down title shows 5, it waits for
 * ScreenSaverActivity to start, the dialog to close and ThrottleProxy to report throttling.
 */
package com.lanvezo.ott.throttle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.wrapper.SmartActivity;
import com.lanvezo.ott.parentcenter.ParentControlActivityTest;
import com.lanvezo.ott.proxy.throttle.ThrottleProxy;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;
import com.lanvezo.ott.throttle.ui.CountDownDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * The viewing-time throttle on a playing screen that allows it, reached through the ARouter route: after the
 * configured minutes without a key its count-down shows, then the screen saver covers the screen and holds the
 * throttle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ThrottleImplTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.ThrottleCountDownTest")
    public void afterTheConfiguredMinutesTheCountDownEndsInTheScreenSaver() throws Exception {
        SmartActivity screen = HomeRun.stream("CH_MOVIES");
        assertTrue(HomeRun.until(() -> HomeRun.lastPlayer() != null
                && HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.STARTED, 100));
        assertEquals(10, screen.getThrottleIntervalMin());

        // 9 minutes is below the 10-minute interval, so even after the extra pass no count-down
        // may be showing.
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        HomeRun.pass(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CountDownDialog);
        // One more minute makes 9 + 1 = 10, the interval, so the count-down must now appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(HomeRun.until(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog
                && ShadowDialog.getLatestDialog().isShowing(), 50));
        Dialog countDown = ShadowDialog.getLatestDialog();
        TextView title = countDown.findViewById(R.id.count_down_text);
        // The title must be count_down_title formatted with 5, so the count-down is checked at
        // that value.
        assertTrue(HomeRun.until(() -> title.getText().toString()
                .equals(String.format(countDown.getContext().getString(R.string.count_down_title), 5)), 100));

        // A one-slot array lets the lambda keep the started intent, since a lambda cannot assign a
        // local variable.
        Intent[] saver = new Intent[1];
        assertTrue(HomeRun.until(() -> (saver[0] = ParentControlActivityTest.startedNow(ScreenSaverActivity.class.getName())) != null, 100));
        // Once the saver has started, the count-down must no longer be showing.
        assertFalse(countDown.isShowing());
        assertTrue(HomeRun.until(() -> ThrottleProxy.getInstance().isThrottling(), 30));
    }
}
