/*
 * Sets a terminal config with a market server and a 3-second wait, and runs the screen saver's
 * config check as after login. The switch is turned off and on again to cover the throttle path,
 * then a page is opened. The test waits for ScreenSaverActivity to start with the two marketing
 * pictures in order, and checks that a key press finishes it. configure builds the config JSON and
 * applies it through ConfigProxy, and ConfigTest reuses it.
 */
package com.lanvezo.ott.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.throttle.Throttle;
import com.lanvezo.ott.launcher.allcategory.AllCategoriesActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screen saver on the marketing system's pictures, started and ended through its provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScreenSaverTest {

    /**
     * The screen saver starts only on pages of a signed-in home.
     */
    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.ScreenSaverShowTest")
    public void afterTheConfiguredIdleTimeOnAPageTheMarketPicturesShowAndAKeyEndsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        configure("TM_MARKET_SRV", "http://127.0.0.1:8090#30", "TM_SCREEN_SAVER_WAIT_IN_SEC", "3");
        // The config check reads the values just applied, so configure has to come first.
        com.lanvezo.ott.screensaver.Config.checkOssAsync(); // as after login
        // Gives the asynchronous check time to load the picture list.
        HomeRun.pass(500);
        // switched off with the throttle, which ends their timer's thread, and on again
        configure("TM_MARKET_SRV", "http://127.0.0.1:8090#30", "TM_SCREEN_SAVER_WAIT_IN_SEC", "3",
                "TM_SCREEN_SAVER_SWITCH", "0", "TM_THROTTLE_SWITCH", "0");
        // With the throttle switch at 0, the throttle check ends the timer thread; the
        // screen-saver check then sees its own switch off.
        Throttle.checkOssAsync();
        com.lanvezo.ott.screensaver.Config.checkOssAsync();
        HomeRun.pass(500);
        // Every call sends the full set, since each configure replaces the earlier config rather
        // than merging into it.
        configure("TM_MARKET_SRV", "http://127.0.0.1:8090#30", "TM_SCREEN_SAVER_WAIT_IN_SEC", "3",
                "TM_SCREEN_SAVER_SWITCH", "1", "TM_THROTTLE_SWITCH", "0");
        com.lanvezo.ott.screensaver.Config.checkOssAsync();
        HomeRun.pass(500);
        // Opening a page is what starts the idle countdown of 3 seconds.
        HomeRun.launch(AllCategoriesActivity.class, new Intent("bestv.ott.action.categories").setPackage(app.getPackageName()));

        Intent[] saver = new Intent[1];
        // Other activities started meanwhile are drained and skipped until the screen saver's
        // start shows up.
        assertTrue(HomeRun.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && ScreenSaverActivity.class.getName().equals(next.getComponent().getClassName())) {
                saver[0] = next;
            }
            return saver[0] != null;
        }, 100));
        List<String> urls = new ArrayList<>();
        // The pictures travel as a serialized ScreenSaverItem, and their order is checked.
        for (ScreenSaverImage image : ((ScreenSaverItem) saver[0].getSerializableExtra("screen_saver_item")).getImgs()) {
            urls.add(image.getUrl());
        }
        assertEquals(Arrays.asList("http://127.0.0.1:8090/img/screensaver_spring.png",
                "http://127.0.0.1:8090/img/screensaver_summer.png"), urls);

        ScreenSaverActivity shown = HomeRun.launch(ScreenSaverActivity.class, saver[0]).get();
        // Any key ends the screen saver; down is simply the one pressed.
        HomeRun.press(shown, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shown.isFinishing());
    }

    /**
     * A terminal config from the config server with these values (name, value, ...), applied as the
     * config updater applies it; it replaces the config server's earlier one.
     */
    static void configure(String... nameValues) {
        StringBuilder configurations = new StringBuilder();
        // Values come in name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            // A comma goes before every entry but the first, so two pairs give {...},{...}.
            configurations.append(i == 0 ? "" : ",").append("{\"ConfigName\":\"").append(nameValues[i])
                    .append("\",\"ConfigValue\":\"").append(nameValues[i + 1]).append("\"}");
        }
        ContentValues values = new ContentValues();
        values.put("CloudConfigContent", "{\"VersionNo\":\"9\",\"Configurations\":[" + configurations + "]}");
        // Applied as the config updater applies it; the new content replaces the earlier one.
        ConfigProxy.getInstance().updateCloudConfigContent(values);
    }
}
