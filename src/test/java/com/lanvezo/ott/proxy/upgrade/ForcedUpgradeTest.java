package com.lanvezo.ott.proxy.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.inside.upgrade.UpgradeActivity;
import com.lanvezo.inside.upgrade.service.InsideUpgradeService;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.uiutils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The upgrade stand-in's newest launcher marked forced: the sign-in answers ForcedUpgrade 1, the start's
 * version check marks the forced upgrade and the forced start of the upgrade service opens the install
 * screen in forced mode with the downloaded package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ForcedUpgradeTest {

    /** The stand-in's newest launcher carries the forced mark. */
    @Rule
    public final RuleChain rules = RuleChain.outerRule(new HomeRun.StandInData("upgrade.json", "\"version\": \"100.0\",",
            "\"version\": \"100.0\", \"forced\": true,")).around(new HomeRun.SignedIn());

    @Test
    @Config(instrumentedPackages = "newprocess.ForcedUpgradeTest")
    public void aForcedNewerLauncherOpensTheInstallScreenInForcedMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, uiutils.getPreferenceKeyIntValue(app, "insideUpgradeMode", 0));
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent start = shadowApp.getNextStartedService();
        while (!"bestv.ott.action.inside.upgrade.service.upgrade_force".equals(start.getAction())) {
            start = shadowApp.getNextStartedService(); // the other services the start began
        }
        while (shadowApp.getNextStartedActivity() != null) {
            // the screens the start opened
        }
        ServiceController<InsideUpgradeService> service = Robolectric.buildService(InsideUpgradeService.class, start).create().startCommand(0, 1);
        assertTrue(HomeRun.until(() -> Shadows.shadowOf(service.get()).isStoppedBySelf(), 300));

        Intent screen = shadowApp.getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(1, screen.getIntExtra("upgrade_mode", -1));
        assertEquals(HashUtil.getFileMD5("stubs/standin/content/data/upgrade/launcher-100.0.apk"), HashUtil.getFileMD5(screen.getStringExtra("path")));
    }
}
