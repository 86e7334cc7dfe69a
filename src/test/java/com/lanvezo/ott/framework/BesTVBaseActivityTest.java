/*
 * An empty subclass of BesTVBaseActivity is set up, then the test polls until its throttle becomes
 * a ThrottleImpl, which may only arrive after real time passes and main-looper work runs.
 */
package com.lanvezo.ott.framework;

import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.throttle.ThrottleImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BesTVBaseActivityTest {

    /**
     * There are no overrides, so only the base class's lifecycle runs.
     */
    public static class Screen extends BesTVBaseActivity {
    }

    @Test
    public void firstScreenInitsARouterAndReachesTheThrottleRoute() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // At most 50 rounds of a 100 ms sleep plus main-looper idling, about 5 s, before the final
        // assertion.
        for (int i = 0; i < 50 && !(screen.getThrottle() instanceof ThrottleImpl); i++) {
            TimeUnit.MILLISECONDS.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.getThrottle() instanceof ThrottleImpl);
    }
}
