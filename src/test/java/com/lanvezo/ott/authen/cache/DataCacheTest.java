package com.lanvezo.ott.authen.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.provider.DoAuthen;
import com.lanvezo.ott.proxy.config.SysPropertiesProxy;
import com.lanvezo.ott.utils.uiutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import standin.signin.SignInServer;

/**
 * The fast path of a start: a login of this boot and this version is restored from terminal.json
 * by the DataCache that the new process makes, with no server. The test has a sandbox (class
 * loader) of its own, a new process of the program: see ChildLauncherTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    /**
     * A start in the same boot restores the login without the server; then, after a new login, a start of a new
     * version or after a new boot is not restored (this part changes the recorded version and the boot's property,
     * so it comes second).
     */
    @Test
    @Config(instrumentedPackages = "newprocess.DataCacheTest")
    public void aStartInTheSameBootRestoresTheLoginWithoutTheServerAndANewVersionOrANewBootIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = login();
        shadowOf(app).clearBroadcastIntents();

        DataCache restarted = newProcess();
        assertTrue(restarted.isLogined());
        assertTrue(restarted.isOpened());
        assertEquals(token, restarted.getTerminal().getUserToken());
        List<String> broadcasts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcasts.add(intent.getAction());
        }
        assertTrue(broadcasts.toString(), broadcasts.contains("bestv.ott.action.logined"));
        assertTrue(broadcasts.toString(), broadcasts.contains("bestv.ott.action.OTT_STARTED"));

        // a new version or a new boot, after a login anew
        login();

        // The version that the last start recorded is an older one.
        uiutils.setPreferenceKeyValue(OttContext.getInstance().getContext(), "DataCacheLastVersion", "0.0.0");
        assertFalse(newProcess().isLogined());

        // The same version, after a reboot: the boot's property is gone.
        SysPropertiesProxy.getInstance().setProperty("dev.bestv.ott_logined", "");
        DataCache afterReboot = newProcess();
        assertFalse(afterReboot.isLogined());
        assertTrue(afterReboot.isOpened());
    }

    /** Open and login as the guide calls them, against the stand-in; the user token. */
    private static String login() throws Exception {
        SignInServer.start(8090);
        try {
            DoAuthen.getInstance().open("", 30000);
            DoAuthen.getInstance().login("", 30000);
        } finally {
            SignInServer.stop();
        }
        assertTrue(DataCache.getInstance().isLogined());
        return DataCache.getInstance().getTerminal().getUserToken();
    }

    /** The DataCache that a new process of the program makes on its first use. */
    private static DataCache newProcess() throws Exception {
        Constructor<DataCache> constructor = DataCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
