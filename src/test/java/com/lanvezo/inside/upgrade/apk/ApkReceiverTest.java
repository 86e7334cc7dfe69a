package com.lanvezo.inside.upgrade.apk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.utils.uiutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * When the app's own package has been replaced, the forced-upgrade mark is cleared and the
 * launcher is started, as no launcher screen runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkReceiverTest {

    @Test
    public void replacedPackageClearsTheMarkAndStartsTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        uiutils.setPreferenceKeyIntValue(app, "insideUpgradeMode", 1);

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        assertEquals(0, uiutils.getPreferenceKeyIntValue(app, "insideUpgradeMode", -1));
        assertEquals("bestv.ott.action.launcher", Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }
}
