/*
 * Counts the window roots in WindowManagerGlobal to check that the page-timer overlay appears over
 * a screen only while the debug switch in shared preferences is on. The overlay shows text of the
 * form "Screen: Nms" and disappears with its screen.
 */
package com.sw.debug.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DebugViewManagerTest {

    private static int overlays() {
        // Each attached window root adds one name, so this length is the number of windows on
        // screen.
        return WindowManagerGlobal.getInstance().getViewRootNames().length;
    }

    @Test
    public void pageTimerShowsOverAScreenOnlyWhileTheSwitchIsOn() {
        int before = overlays();
        ActivityController<BesTVBaseActivityTest.Screen> off = Robolectric.buildActivity(BesTVBaseActivityTest.Screen.class).setup();
        ShadowLooper.idleMainLooper();
        // The number of window roots one screen adds with the switch off.
        int onlyTheScreen = overlays() - before;

        RuntimeEnvironment.getApplication().getSharedPreferences(DebugViewManager.PREFER, Context.MODE_PRIVATE)
                .edit().putBoolean(DebugViewManager.SWITCH, true).commit();
        ActivityController<BesTVBaseActivityTest.Screen> on = Robolectric.buildActivity(BesTVBaseActivityTest.Screen.class).setup();
        // Window focus is delivered by hand before the main looper is idled.
        on.get().onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Both screens' windows plus exactly one overlay.
        assertEquals(before + 2 * onlyTheScreen + 1, names.length);
        // The overlay is taken to be the most recently added root.
        View overlay = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        String shown = ((TextView) ((android.view.ViewGroup) overlay).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.matches("Screen: \\d+ms"));

        on.destroy();
        ShadowLooper.idleMainLooper();
        // Destroying the screen with the switch on removes its own window and its overlay, leaving
        // only the other screen's windows.
        assertEquals(before + onlyTheScreen, overlays());
        off.destroy();
    }
}
