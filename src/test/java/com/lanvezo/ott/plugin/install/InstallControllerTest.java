package com.lanvezo.ott.plugin.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync.SyncInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * P2: a plugin whose checksums the bundled key cannot confirm is refused: it is never installed
 * and its install ends as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallControllerTest {

    @Test
    public void pluginWithUnconfirmedChecksumIsRefused() throws Exception {
        SyncInfo info = new SyncInfo();
        info.mPluginName = "com.demo.plugin";
        info.mPluginVerCode = 2;
        info.mFetchUrl = "http://127.0.0.1:8090/upgrade/launcher-100.0.apk";
        info.mFetchMd5 = "00000000000000000000000000000000";
        info.mSecretKey = "bm90IHNpZ25lZA==";
        final List<String> events = new ArrayList<>();
        final CountDownLatch end = new CountDownLatch(1);
        PluginManage.DownloadStateListener listener = new PluginManage.DownloadStateListener() {
            public void onPluginDownloadStart(String name) { events.add("download"); }
            public void onPluginDownloadProgress(String name, long downloaded, long total) { }
            public void onPluginDownloadEnd(String name) { }
            public void onPluginInstallStart(String name) { events.add("install"); }
            public void onPluginInstallEnd(String name, boolean success) { events.add("end " + success); end.countDown(); }
        };

        assertTrue(PluginManage.getInstance().getInstallController()
                .appendNewPackage(RuntimeEnvironment.getApplication(), info, listener));
        assertTrue(end.await(10, TimeUnit.SECONDS));
        assertEquals("[end false]", events.toString());
    }
}
