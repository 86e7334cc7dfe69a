/*
 * Before each test the SignInServer starts on port 8090, and HomeRun.home shows the signed-in home
 * page. The test presses DOWN four times through the window's input path to scroll the first floor
 * away, then delivers a HOME intent through newIntent and expects the first floor back on screen.
 * Whether that floor is on screen is judged by walking the decor view tree for a shown, visible
 * TypeChangeCellViewGroup with isAiRecmd. After each test the screens close before the server
 * stops.
 */
package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.widget.cell.TypeChangeCellViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.signin.SignInServer;

/** The home activity hosts the screens and the Home key brings the user back to the top of the home page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.ChildLauncherHomeKeyTest")
public class ChildLauncherHomeKeyTest {

    @Before
    public void startStandIn() throws Exception {
        SignInServer.start(8090);
    }

    @After
    public void stopStandIn() {
        // Closes the opened screens so state they keep in the process does not reach the next
        // test.
        HomeRun.closeAll();
        SignInServer.stop();
    }

    @Test
    public void loadingGivesWayToTheHomePageAndHomeBringsItBackToTheTop() throws Exception {
        ActivityController<ChildLauncher> controller = HomeRun.home();
        ChildLauncher launcher = controller.get();
        // HomeRun.home returns only once this fragment is gone, so null is expected.
        assertNull(HomeRun.fragment(launcher, "LoadingFragment"));
        assertTrue(HomeRun.fragment(launcher, "RecommendPoolFragment").isVisible());
        assertFalse(HomeRun.fragment(launcher, "VideoStreamFragment").isVisible());
        assertTrue(smartFloorOnScreen(launcher));

        // Each press is followed by one second so the floor scroll can settle before the next key.
        for (int floor = 1; floor <= 4; floor++) {
            HomeRun.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
            HomeRun.pass(1000);
        }
        assertFalse(smartFloorOnScreen(launcher));

        // A MAIN intent with the HOME category, delivered to the running activity as the Home key
        // would deliver it.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        HomeRun.pass(1000);
        assertTrue(smartFloorOnScreen(launcher));
    }

    /** A cell of the smart floor (the first floor) is on the screen. */
    private static boolean smartFloorOnScreen(ChildLauncher launcher) {
        return smartCellShown(launcher.getWindow().getDecorView());
    }

    private static boolean smartCellShown(View view) {
        // A matching cell decides its own branch and its children are not searched. A hidden one
        // returns false, so the parent's loop goes on to its next child.
        if (view instanceof TypeChangeCellViewGroup && ((TypeChangeCellViewGroup) view).isAiRecmd()) {
            // isShown checks the visibility of every ancestor. getGlobalVisibleRect is false when
            // the view is scrolled wholly out of view.
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (smartCellShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
