/*
 * Follows the function menu's new-activities item end to end. The click starts the message
 * activity, which finishes at once after starting the action message service. Running that service
 * must start a web action whose url extra carries the card app code and which some activity
 * resolves. Each hop is checked against the manifest with resolveActivity or resolveService.
 */
package com.lanvezo.ott.webmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.webmessage.service.ActMsgService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** WM1, WM2: the function menu's new-activities item runs the target of the stand-in's action message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class BesTV_WebMessageActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.WebMessageTest")
    public void theCardMessageOpensItsPageOnTheWebAppScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Position 9 of the menu's adapter is this item; the click's intent is read back from the
        // application's started-activity queue.
        HomeRun.funMenu(signedIn.home()).findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BesTV_WebMessageActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        // Clearing started services first makes the next started service the one this activity
        // starts.
        shadowOf(app).clearStartedServices();
        BesTV_WebMessageActivity trampoline = HomeRun.launch(BesTV_WebMessageActivity.class, opened).get();
        assertTrue(trampoline.isFinishing());
        Intent message = shadowOf(app).getNextStartedService();
        assertEquals("bestv.ott.action.WebActMsgService", message.getAction());
        assertEquals(ActMsgService.class.getName(),
                app.getPackageManager().resolveService(message, 0).serviceInfo.name);

        Robolectric.buildService(ActMsgService.class, message).create().startCommand(0, 1);
        Intent[] target = new Intent[1];
        // Each poll pops one started activity and discards those with another action. The
        // one-element array carries the match out of the lambda, whose captured locals must be
        // effectively final.
        assertTrue(HomeRun.until(() -> {
            target[0] = shadowOf(app).getNextStartedActivity();
            return target[0] != null && "bestv.ott.action.web".equals(target[0].getAction());
        }, 50));
        assertEquals("http://127.0.0.1:8090/?AppCode=CARD", target[0].getStringExtra("url"));
        assertNotNull(app.getPackageManager().resolveActivity(target[0], 0));
    }
}
