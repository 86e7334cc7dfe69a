package com.lanvezo.ott.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.StandInHome;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.signin.SignInServer;

/** J11: the marketing system's enter rule becomes a dialog on home, once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MarketingHandlerTest {

    /** An enter rule with no time window, shown at most once a day, of a page that needs no loading (VIS). */
    private static final String RULES = StandInHome.envelope(200, "{\"MD5\":\"m1\",\"Rules\":[{\"id\":\"R1\","
            + "\"name\":\"Welcome\",\"url\":\"http://127.0.0.1:8090/img/m.png\",\"developer\":\"VIS\",\"type\":1,"
            + "\"frequency\":24,\"timeStart\":0,\"timeEnd\":0}]}");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(instrumentedPackages = "newprocess.MarketingHandlerTest")
    public void enterRuleOfTheMarketingSystemShowsItsDialogOnceOnHome() throws Exception {
        // The stand-in names no marketing system and does not serve its rules (/v2): both are given here.
        StandInHome.startServers(folder.getRoot(), StandInHome.MARKETING_SYSTEM);
        StandInHome.serve("/v2/MarketService/GetMarketRule", form -> RULES);
        try {
            HomeRun.home().get();
            // Home asks for the rules 5 s after it has focus, and shows the enter dialog 3 s after they came.
            for (int i = 0; i < 150 && ShadowDialog.getLatestDialog() == null; i++) {
                HomeRun.pass(100);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof BesTVMarketDialog);
            assertTrue(dialog.isShowing());

            // Closed (hidden: its dismiss needs a real Surface), it is not shown again, not even on a time change.
            dialog.hide();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            HomeRun.pass(4000);
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            SignInServer.stop();
        }
    }
}
