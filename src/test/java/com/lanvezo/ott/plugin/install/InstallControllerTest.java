/*
 * Feeds SyncInfo entries to the plugin install controller and records the listener's events until
 * the install ends, expecting only a failed end. The first test builds an entry by hand. The
 * second signs in against a local sign-in server on port 8090 and starts PluginService. It waits
 * for the sync listener, then runs every plugin in the need-install map through the same install
 * path. install blocks on a latch that the install-end callback releases.
 */
package com.lanvezo.ott.plugin.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.plugin.PluginService;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync.SyncInfo;
import com.lanvezo.ott.provider.DoAuthen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.signin.SignInServer;

/**
 * A plugin whose checksums the bundled key cannot confirm is refused: it is never installed
 * and its install ends as failed. The plugin server's list reaches the sync's listeners, and its
 * plugins are refused the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallControllerTest {

    /**
     * Set by the sync listener on the sync's thread; read through until, so it has to be atomic.
     */
    private final AtomicBoolean synced = new AtomicBoolean();
    // Held here: PluginManage holds its listeners weakly.
    private final PluginManage.PluginSyncListener syncListener = () -> synced.set(true);

    @Test
    public void pluginWithUnconfirmedChecksumIsRefused() throws Exception {
        SyncInfo info = new SyncInfo();
        info.mPluginName = "com.demo.plugin";
        info.mPluginVerCode = 2;
        info.mFetchUrl = "http://127.0.0.1:8090/upgrade/launcher-100.0.apk";
        // Together with mSecretKey below, these checksum values are ones the bundled key cannot
        // confirm.
        info.mFetchMd5 = "00000000000000000000000000000000";
        info.mSecretKey = "bm19RDSsM48wHK==";
        // "[end false]" means neither download nor install started; the only event is a failed
        // end.
        assertEquals("[end false]", install(info));
    }

    /** Signed in as the plugin service runs after login, in the sandbox of the signed-in tests. */
    @Test
    @Config(instrumentedPackages = "sandbox.signedin")
    public void pluginServiceSyncsTheStandInsListAndItsPluginsAreRefused() throws Exception {
        // The server answers both the sign-in and the plugin list; finally stops it even when an
        // assertion fails.
        SignInServer.start(8090);
        try {
            // open comes before login, each with a 30000 timeout.
            DoAuthen.getInstance().open("", 30000);
            DoAuthen.getInstance().login("", 30000);
            // Runs the main-thread work posted by the login before the service starts.
            shadowOf(Looper.getMainLooper()).idle();
            // Registered before the service starts, so a quick sync cannot finish unseen.
            PluginManage.getInstance().addPluginSyncListener(syncListener);
            Robolectric.buildService(PluginService.class).create().startCommand(0, 1);

            assertTrue("the sync's listeners were not told", HomeRun.until(synced::get, 100));
            Map<String, SyncInfo> installs = PluginManage.getInstance().getNeedInstallMap();
            // Sets compare the plugin names regardless of the map's order.
            assertEquals(new TreeSet<>(Arrays.asList("com.lanvezo.plugin.karaoke", "com.lanvezo.plugin.yoga")),
                    new TreeSet<>(installs.keySet()));
            for (SyncInfo info : installs.values()) {
                // The plugin name is the assertion message, so a failure shows which entry was
                // installed.
                assertEquals(info.mPluginName, "[end false]", install(info));
            }
        } finally {
            SignInServer.stop();
        }
    }

    /** Installs the plugin through the controller; the events its listener gets until the end. */
    private static String install(SyncInfo info) throws InterruptedException {
        final List<String> events = new ArrayList<>();
        // Released only by onPluginInstallEnd, so a run that never ends fails at the await.
        final CountDownLatch end = new CountDownLatch(1);
        PluginManage.DownloadStateListener listener = new PluginManage.DownloadStateListener() {
            public void onPluginDownloadStart(String name) { events.add("download"); }
            public void onPluginDownloadProgress(String name, long downloaded, long total) { }
            public void onPluginDownloadEnd(String name) { }
            public void onPluginInstallStart(String name) { events.add("install"); }
            public void onPluginInstallEnd(String name, boolean success) { events.add("end " + success); end.countDown(); }
        };

        // appendNewPackage must accept the entry; a refusal here would mean no events at all.
        assertTrue(PluginManage.getInstance().getInstallController()
                .appendNewPackage(RuntimeEnvironment.getApplication(), info, listener));
        // Waiting on the latch also makes the events added on the controller's thread visible
        // here.
        assertTrue(end.await(10, TimeUnit.SECONDS));
        return events.toString();
    }
}
