package com.lanvezo.inside.upgrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.inside.upgrade.UpgradeActivity;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.uiutils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.content.ContentServer;

/**
 * The upgrade service that the loading screen starts after sign-in finds the upgrade stand-in's
 * newer launcher, downloads it and hands it to the install screen; with no newer version, or a forced
 * start while no forced upgrade is marked, nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class InsideUpgradeServiceTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Rule
    public final TemporaryFolder data = new TemporaryFolder();

    @Test
    @Config(instrumentedPackages = "newprocess.InsideUpgradeServiceTest")
    public void theStartsCheckInstallsANewerLauncherOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, uiutils.getPreferenceKeyIntValue(app, "insideUpgradeMode", -1)); // the shipped data forces nothing
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent check = shadowApp.getNextStartedService();
        while (!"bestv.ott.action.inside.upgrade.service.upgrade".equals(check.getAction())) {
            check = shadowApp.getNextStartedService(); // the other services the start began
        }
        assertEquals(InsideUpgradeService.class.getName(), app.getPackageManager().resolveService(check, 0).serviceInfo.name);
        while (shadowApp.getNextStartedActivity() != null) {
            // the screens the start opened
        }
        run(check);
        Intent screen = shadowApp.getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(0, screen.getIntExtra("upgrade_mode", -1));
        File file = new File(screen.getStringExtra("path"));
        assertEquals(HashUtil.getFileMD5("stubs/standin/content/data/upgrade/launcher-100.0.apk"), HashUtil.getFileMD5(file.getPath()));

        // No forced upgrade is marked: a forced start downloads nothing.
        assertTrue(file.delete());
        run(new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force").setPackage(app.getPackageName()));
        // The upgrade server offers no newer launcher: nothing is downloaded.
        for (File each : new File("stubs/standin/content/data").listFiles()) {
            if (each.isFile()) {
                Files.copy(each.toPath(), new File(data.getRoot(), each.getName()).toPath());
            }
        }
        Files.write(new File(data.getRoot(), "upgrade.json").toPath(), "{\"firmware\": [], \"os\": []}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(ContentServer.DATA_DIR_PROPERTY, data.getRoot().getPath());
        try {
            run(check);
        } finally {
            System.clearProperty(ContentServer.DATA_DIR_PROPERTY);
        }
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(file.exists());
    }

    /** Starts the service with the intent and waits until it has stopped itself. */
    private static void run(Intent intent) throws Exception {
        ServiceController<InsideUpgradeService> service = Robolectric.buildService(InsideUpgradeService.class, intent).create().startCommand(0, 1);
        assertTrue(HomeRun.until(() -> Shadows.shadowOf(service.get()).isStoppedBySelf(), 300));
    }
}
