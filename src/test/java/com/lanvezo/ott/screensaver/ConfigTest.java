/*
 * Applies terminal config values and checks the screen saver's switch and wait. Any non-zero
 * number turns the switch on, while "0", text and the empty string turn it off. A wait that is not
 * a positive number falls back to 600 seconds.
 */
package com.lanvezo.ott.screensaver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screen saver's switch and wait as the terminal config gives them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    @Config(instrumentedPackages = "newprocess.ScreenSaverRulesTest")
    public void theSwitchIsOnForANonZeroNumberAndAWaitThatIsNoPositiveNumberIs600() {
        // Pairs of config value and expected switch state.
        String[][] switches = {{"1", "true"}, {"2", "true"}, {"0", "false"}, {"abc", "false"}, {"", "false"}};
        for (String[] value : switches) {
            ScreenSaverTest.configure("TM_SCREEN_SAVER_SWITCH", value[0]);
            // The screen saver's Config is fully qualified because Robolectric's Config annotation
            // holds the short name.
            assertEquals("switch " + value[0], Boolean.parseBoolean(value[1]), com.lanvezo.ott.screensaver.Config.checkLocalSwitch());
        }
        // Pairs of config value and expected wait in seconds; -5 and 0 fall back just like
        // unparsable text.
        String[][] waits = {{"30", "30"}, {"-5", "600"}, {"0", "600"}, {"abc", "600"}, {"", "600"}};
        for (String[] value : waits) {
            ScreenSaverTest.configure("TM_SCREEN_SAVER_WAIT_IN_SEC", value[0]);
            assertEquals("wait " + value[0], Integer.parseInt(value[1]), com.lanvezo.ott.screensaver.Config.getLocalWaitTimeInSec());
        }
    }
}
