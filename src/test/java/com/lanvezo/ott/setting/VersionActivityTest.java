package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvezo.inside.upgrade.UpgradeActivity;
import com.lanvezo.inside.upgrade.service.InsideUpgradeService;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The version page, opened from the settings home, finds the upgrade stand-in's newer
 * software version, downloads its package and hands the file to the install service, which hands it
 * to the install screen and so to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VersionActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.VersionActivityTest")
    public void newerSoftwareIsDownloadedAndInstalled() throws Exception {
        VersionActivity version = HomeRun.launch(VersionActivity.class, new Intent("bestv.ott.action.bestvsetting.upgrade")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).get();
        assertTrue(HomeRun.until(() -> "Software version 100.0 is downloaded"
                .equals(HomeRun.text(version, R.id.version_check_state)), 300));
        assertEquals("100%", HomeRun.text(version, R.id.version_txt_progress_download));

        version.findViewById(R.id.ver_upgrade_now).performClick();
        Intent install = Shadows.shadowOf(version).getNextStartedService();
        while (install != null && !"bestv.ott.action.inside.upgrade.service.intf".equals(install.getAction())) {
            install = Shadows.shadowOf(version).getNextStartedService(); // the services the home started before
        }
        File file = new File(install.getStringExtra("upgrade_file"));
        assertEquals("launcher-100.0.apk", file.getName());
        assertEquals(new File("stubs/standin/content/data/upgrade/launcher-100.0.apk").length(), file.length());

        // The app's upgrade service hands the package to the install screen, which opens the system installer.
        assertEquals(InsideUpgradeService.class.getName(),
                version.getPackageManager().resolveService(install, 0).serviceInfo.name);
        Robolectric.buildService(InsideUpgradeService.class, install).create().startCommand(0, 1);
        Intent screen = Shadows.shadowOf(version.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(file.getPath(), screen.getStringExtra("path"));
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, screen).setup().get();
        Intent installer = Shadows.shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}
