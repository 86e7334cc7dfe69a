/*
 * The developer tool's HomeActivity is opened over a signed-in home page, and one test walks its
 * pages in turn. Log capture writes a file, the app list counts installed packages, the server
 * list fills nine probe rows, and clearing deletes user.properties. The error page counts zip
 * files, the config editor saves a file back, and a tick on a scrolled list clears the cache
 * directory. Each page is shown by checking its radio button and passing 200 ms. Started services
 * are taken from Robolectric's started-service queue, which `started` drains.
 */
package com.lanvezo.ott.inside.devtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The developer tool's pages open and do their work on this machine; the error log page counts the logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DevToolTest {

    /**
     * Before the test, the local SignInServer on port 8090 is started and home is shown after
     * sign-in. Afterwards all screens close and the server stops.
     */
    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * A package name of its own gives this test a fresh class loader, so the sign-in singletons of
     * other test classes are not shared.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.DevToolTest")
    public void pagesRecordALogListTheAppsProbeTheServersClearTheUserIdAndEditAConfigFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This config directory is where user.properties and devtool.properties are written later.
        String config = ConfigProxy.getInstance().getSysConfig().getConfigPath();
        SysEnvManager.getInstance().setLogSavePathIndex(app, 2); // the internal storage
        HomeActivity home = HomeRun.launch(HomeActivity.class,
                new Intent("bestv.ott.intent.action.inside.devtool").setPackage(app.getPackageName())).get();
        // Lets the tool lay out its first page, so the list has child views to click.
        HomeRun.pass(200);

        // the log capture page comes first: tick the log row and start
        ListView rows = home.findViewById(R.id.listLocalData);
        // Child 0 and position 0 coincide here because the list is not scrolled.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        home.findViewById(R.id.btnStart).performClick();
        // Robolectric only records started services. This intent is found by action, and the
        // services home started earlier are dropped from the queue on the way.
        Intent capture = started(app, "com.lanvezo.ott.inside.devtool.LogcatService");
        // The capture writes to the path the tool put in the intent's "save_path" extra.
        File log = new File(capture.getStringExtra("save_path"));
        // The test builds the service from the recorded intent and drives create and
        // onStartCommand itself.
        ServiceController<LogcatService> logcat = Robolectric.buildService(LogcatService.class, capture).create().startCommand(0, 1);
        // Waits up to 50 steps of 100 ms for the log file to gain bytes.
        assertTrue(HomeRun.until(() -> log.length() > 0, 50));
        logcat.destroy();

        page(home, R.id.radio_apk);
        ListView apps = home.findViewById(R.id.listApkInfo);
        // One row per package the package manager reports, so the two counts must be equal.
        assertEquals(app.getPackageManager().getInstalledPackages(0).size(), apps.getAdapter().getCount());

        // the server page probes the stand-ins: the message server of the upgrade address answers
        page(home, R.id.radio_server);
        ListView probes = home.findViewById(R.id.listServer);
        // Up to 10 s for the ninth probe row. Item 8, that last row, must start with "GetMessage:
        // 0 ".
        assertTrue(HomeRun.until(() -> probes.getAdapter().getCount() == 9, 100));
        assertTrue(String.valueOf(probes.getAdapter().getItem(8)).startsWith("GetMessage: 0 "));

        File user = new File(config, "user.properties");
        // Writes a user id file so the clear has something to delete. The test passes once the
        // file is gone, within 3 s.
        FileUtils.writeFile(user.getPath(), "UserID=1");
        page(home, R.id.radio_local_data);
        rows = home.findViewById(R.id.listLocalData);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        home.findViewById(R.id.btnClear).performClick();
        assertTrue(HomeRun.until(() -> !user.exists(), 30));

        // the error log page counts the packed logs
        File errors = new File(Environment.getExternalStorageDirectory(), "error_log/zip");
        // mkdirs comes first so createNewFile has its directory. The two empty files make the
        // expected count of 2.
        errors.mkdirs();
        new File(errors, "1.zip").createNewFile();
        new File(errors, "2.zip").createNewFile();
        page(home, R.id.radio_error);
        assertTrue(HomeRun.until(() -> "In all 2 logs".equals(HomeRun.text(home, R.id.txtLogNum)), 30));

        File edited = new File(config, "devtool.properties");
        FileUtils.writeFile(edited.getPath(), "A=0");
        page(home, R.id.radio_edit_cus);
        ListView files = home.findViewById(R.id.listConfig);
        int i = 0;
        // Walks the visible rows until one reads devtool.properties. Since the list is at its top,
        // the child index equals the adapter position passed on the next line.
        while (!"devtool.properties".equals(((TextView) files.getChildAt(i)).getText().toString())) {
            i++;
        }
        files.performItemClick(files.getChildAt(i), i, i);
        // The click starts EditFileActivity. Its intent is taken from home's shadow and launched
        // through HomeRun, which pauses and stops home.
        EditFileActivity editor = HomeRun.launch(EditFileActivity.class, shadowOf(home).getNextStartedActivity()).get();
        // trim ignores any line break around the file text in the editor.
        assertEquals("A=0", HomeRun.text(editor, R.id.txtFile).trim());
        ((TextView) editor.findViewById(R.id.txtFile)).setText("A=1");
        editor.findViewById(R.id.btnSaveConfig).performClick();
        // Saving writes the edited text over the same file, which is read back here.
        assertEquals("A=1", FileUtils.readFile(edited.getPath()).trim());

        // on a list too short for its rows, scrolled to the second: its tick clears the app's data
        page(home, R.id.radio_local_data);
        ListView shortList = home.findViewById(R.id.listLocalData);
        // A 40-pixel height shows only part of the rows. After setSelection(1), child 0 is the row
        // at adapter position 1. The click passes child 0 with position 1, so the tick must follow
        // the position, not the child index.
        shortList.getLayoutParams().height = 40;
        shortList.requestLayout();
        shortList.setSelection(1);
        HomeRun.pass(200);
        // A file in the app's cache directory, whose removal shows the app's data was cleared.
        File cached = new File(app.getCacheDir(), "page.tmp");
        cached.createNewFile();
        shortList.performItemClick(shortList.getChildAt(0), 1, 1);
        home.findViewById(R.id.btnClear).performClick();
        assertTrue(HomeRun.until(() -> !cached.exists(), 30));
    }

    /** Checks the home's radio button of a page and lets the page show. */
    private static void page(HomeActivity home, int radio) throws InterruptedException {
        ((RadioButton) home.findViewById(radio)).setChecked(true);
        // 200 ms of looper and real time lets the newly checked page build its views.
        HomeRun.pass(200);
    }

    /** The next started service with this action, skipping those the home page started. */
    private static Intent started(Application app, String action) {
        // Each intent taken from the queue is gone for good, whether or not it matches. The
        // AssertionError comes once the queue is empty.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(service.getAction())) {
                return service;
            }
        }
        throw new AssertionError(action + " was not started");
    }
}
