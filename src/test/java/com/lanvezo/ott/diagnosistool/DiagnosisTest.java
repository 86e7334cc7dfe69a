package com.lanvezo.ott.diagnosistool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.diagnosistool.receiver.LogUploadReceiver;
import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.diagnosistool.service.LogUploadService;
import com.lanvezo.ott.diagnosistool.ui.MainActivity;
import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity;
import com.lanvezo.ott.diagnosistool.ui.UploadActivity;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.SettingActivity;
import com.lanvezo.ott.utils.DiagnosisLogUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The diagnosis screen from the settings tile, its network check, and the log upload to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DiagnosisTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * One process, one sign-in: uploads reach the stand-in, which refuses an empty package (first, while nothing is
     * recorded yet); then the settings tile shows the device values and the network check reports each step.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.DiagnosisTest")
    public void uploadsReachTheStandInWhichRefusesAnEmptyPackageAndTheSettingsTileShowsTheValuesAndNetworkCheck()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // nothing is recorded yet: the package is empty and the server refuses it
        new LogUploadReceiver().onReceive(app, new Intent());
        Robolectric.buildService(LogUploadService.class, started(app, "bestv.ott.action.LogUploadService")).create().startCommand(0, 1);
        assertTrue(HomeRun.until(() -> app.getString(R.string.dialog_finish_fail).equals(ShadowToast.getTextOfLatestToast()), 100));

        // the error-log path records the log (logcat's stand-in on this machine) and uploads it
        DiagnosisLogUtils.startRecordAndUploadLogService(app);
        Robolectric.buildService(LogRecordService.class, started(app, "bestv.ott.action.LogRecordService")).create().startCommand(0, 1);
        HomeRun.pass(600);
        Robolectric.buildService(LogUploadService.class, started(app, LogUploadService.class.getName())).create().startCommand(0, 1);
        assertTrue(HomeRun.until(() -> app.getString(R.string.dialog_finish_success).equals(ShadowToast.getTextOfLatestToast()), 100));

        // the upload screen the recording's end opens: the server tests go into the package, the SN is the ticket
        app.sendBroadcast(new Intent("com.lanvezo.ott.diagosistool.receiver.upload").setPackage(app.getPackageName()));
        HomeRun.pass(100);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        UploadActivity upload = HomeRun.launch(UploadActivity.class, next).get();
        upload.findViewById(R.id.upload).performClick();
        assertTrue(HomeRun.until(() -> HomeRun.text(upload, R.id.record_exit) != null, 100));
        assertTrue(HomeRun.text(upload, R.id.result_text), HomeRun.text(upload, R.id.result_text).endsWith(ConfigProxy.getInstance().getSN()));
        assertEquals("100%", HomeRun.text(upload, R.id.text_progress));

        // the settings tile's diagnosis screen and its network check (what the upload part started is passed over)
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        SettingActivity setting = HomeRun.launch(SettingActivity.class,
                new Intent("bestv.ott.action.bestvsetting").setPackage(app.getPackageName())).get();
        setting.findViewById(104).performClick();
        MainActivity main = HomeRun.launch(MainActivity.class, shadowOf(app).getNextStartedActivity()).get();
        assertEquals(app.getString(R.string.env_sn) + ConfigProxy.getInstance().getSysConfig().getSn(), HomeRun.text(main, R.id.sn));
        String userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        assertTrue(userId.length() > 0);
        assertEquals(app.getString(R.string.env_user_id) + userId, HomeRun.text(main, R.id.user_id));

        main.findViewById(R.id.button_layout_network).performClick();
        NetworkDiagnoseActivity check = HomeRun.launch(NetworkDiagnoseActivity.class, shadowOf(main).getNextStartedActivity()).get();
        String[] status = app.getResources().getStringArray(R.array.network_diagnose_status);
        // the speed test reads the stand-in's file for six seconds
        assertTrue(HomeRun.until(() -> HomeRun.text(check, R.id.diagnose_speed).endsWith(" Mbps"), 150));
        assertEquals(status[2], HomeRun.text(check, R.id.diagnose_connect));
        assertEquals(status[2], HomeRun.text(check, R.id.diagnose_server_connect));
        assertEquals(app.getString(R.string.network_diagnose_ip_addr, "127.0.0.1"), HomeRun.text(check, R.id.ip_addr));
    }

    /** The next started service with this action or class, skipping those the home page started. */
    private static Intent started(Application app, String actionOrClass) {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (actionOrClass.equals(service.getAction())
                    || service.getComponent() != null && actionOrClass.equals(service.getComponent().getClassName())) {
                return service;
            }
        }
        throw new AssertionError(actionOrClass + " was not started");
    }
}
