/*
 * Checks the state the Application leaves after start: the instance is MyApplication, each listed
 * AdapterManager getter returns an adapter, and receivers exist for the login, start, clear-cache
 * and log-switch actions.
 */
package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.intf.AdapterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startFillsTheAdapterManagerAndRegistersTheAppReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already created the manifest's Application, so no setup step precedes
        // these checks.
        assertTrue(app instanceof MyApplication);

        AdapterManager adapters = AdapterManager.getInstance();
        assertNotNull(adapters.getConfig());
        assertNotNull(adapters.getAuth());
        assertNotNull(adapters.getDataCenter());
        assertNotNull(adapters.getLoader());
        assertNotNull(adapters.getRes());
        assertNotNull(adapters.getIScreenSaver());
        assertNotNull(adapters.getQosManagerProxy());

        ShadowApplication shadow = shadowOf(app);
        // Each bare action intent must match at least one receiver registered with the
        // application.
        for (String action : new String[] {"bestv.ott.action.logined", "bestv.ott.action.OTT_STARTED",
                "bestv.ott.action.CLEAR_CACHE_DATA", "bestv.ott.action.log_switch_toggle"}) {
            assertTrue(action, shadow.hasReceiverForIntent(new Intent(action)));
        }
    }
}
