package com.lanvezo.inside.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.inside.upgrade.service.ApkDownloadInstallService;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.uiutils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.signin.SignInServer;

/**
 * An app-store download started by action (as RecommendViewJumpUtil sends it for the
 * app-info service's entry) asks in its dialog, downloads the package from the upgrade stand-in,
 * checks its MD5 and hands it to the install screen, which opens the system installer; after a
 * forced upgrade's install the screen starts the force-upgrade service. A package whose MD5 does
 * not match is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadInstallServiceTest {

    private static final File PACKAGE = new File("stubs/standin/content/data/apk/com.lanvezo.game.chess-12.apk");

    @Before
    public void startServer() throws Exception {
        SignInServer.start(8090);
    }

    @After
    public void stopServer() {
        SignInServer.stop();
    }

    @Test
    @Config(instrumentedPackages = "newprocess.ApkDownloadInstallServiceTest") // the paths of this app's files
    public void downloadedPackageGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        uiutils.setPreferenceKeyIntValue(app, "insideUpgradeMode", 1); // a forced upgrade is pending
        Intent start = new Intent("bestv.ott.action.install.apk.service").setPackage(app.getPackageName())
                .putExtra("appName", "Chess Club").putExtra("packageName", "com.lanvezo.game.chess")
                .putExtra("versionName", "1.2.0").putExtra("versionCode", "12")
                .putExtra("downloadUrl", "http://127.0.0.1:8090/apk/com.lanvezo.game.chess-12.apk")
                .putExtra("downloadMD5", "f546f6162b4a0dca6273dea5fc08647a")
                .putExtra("downloadSize", "7350").putExtra("versionDesc", "Play rooms online"); // the app-info service's entry
        assertEquals(ApkDownloadInstallService.class.getName(),
                app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        ServiceController<ApkDownloadInstallService> service =
                Robolectric.buildService(ApkDownloadInstallService.class, start).create().startCommand(0, 1);
        HomeRun.pass(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Install Chess Club", ((TextView) dialog.findViewById(R.id.apk_dialog_title)).getText().toString());
        dialog.findViewById(R.id.apk_dialog_positive).performClick();

        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent[] install = new Intent[1];
        assertTrue(HomeRun.until(() -> (install[0] = shadowApp.getNextStartedActivity()) != null, 150));
        assertEquals(UpgradeActivity.class.getName(), install[0].getComponent().getClassName());
        File file = new File(install[0].getStringExtra("path"));
        assertEquals(HashUtil.getFileMD5(PACKAGE.getPath()), HashUtil.getFileMD5(file.getPath()));

        ActivityController<UpgradeActivity> screen = Robolectric.buildActivity(UpgradeActivity.class, install[0]).setup();
        Intent installer = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        screen.pause().resume(); // back from the installer
        Intent force = Shadows.shadowOf(screen.get()).getNextStartedService();
        while (force != null && force.getAction() == null) {
            force = Shadows.shadowOf(screen.get()).getNextStartedService(); // the app's own services, started before
        }
        assertEquals("bestv.ott.action.inside.upgrade.service.upgrade_force", force.getAction());
        assertTrue(screen.get().isFinishing());

        // A package whose MD5 does not match is refused: the dialog says so and nothing is installed.
        service.withIntent(new Intent(start).putExtra("downloadMD5", "00000000000000000000000000000000")).startCommand(0, 2);
        HomeRun.pass(100);
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.findViewById(R.id.apk_dialog_positive).performClick();
        TextView msg = (TextView) refused.findViewById(R.id.apk_dialog_msg);
        assertTrue(HomeRun.until(() -> "The download failed.".equals(msg.getText().toString()), 100));
        assertNull(shadowApp.getNextStartedActivity());
    }
}
