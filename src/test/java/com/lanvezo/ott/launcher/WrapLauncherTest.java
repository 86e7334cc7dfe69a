package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chooser, a launcher entry of the app, starts the home of the focused option, inside this app, and closes. */
@RunWith(RobolectricTestRunner.class)
public class WrapLauncherTest {

    @Test
    public void focusedOptionDecidesWhichHomeStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // The box's app list finds the chooser among the app's launcher entries.
        Intent entry = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            if (WrapLauncher.class.getName().equals(info.activityInfo.name)) {
                entry = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(app, info.activityInfo.name);
            }
        }
        assertNotNull(entry);
        WrapLauncher chooser = Robolectric.buildActivity(WrapLauncher.class, entry).setup().get();
        chooser.findViewById(R.id.native_version).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.launcher", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals(ChildLauncher.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(chooser.isFinishing());

        // Focus, not the clicked view, decides: with focus on React Native even a click on Native starts it.
        chooser = Robolectric.buildActivity(WrapLauncher.class).setup().get();
        chooser.findViewById(R.id.react_native).requestFocus();
        chooser.findViewById(R.id.native_version).performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.react.native.main", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals(com.valvonia.MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(chooser.isFinishing());
    }
}
