package com.lanvezo.ott.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.launcher.ChildLauncher;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.StandInHome;
import com.lanvezo.ott.launcher.allcategory.AllCategoriesActivity;
import com.lanvezo.ott.launcher.recycleview.TvRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.signin.SignInServer;

/** J15: on home, UP at the top opens the function menu; its entries open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FunMenuTest {

    @Test
    @Config(instrumentedPackages = "newprocess.FunMenuTest")
    public void upAtTheTopOfHomeOpensTheMenuAndItsAllEntryOpensAllCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignInServer.start(8090);
        try {
            ChildLauncher launcher = HomeRun.home().get();
            // Home's floors come a moment after the loading screen; UP is pressed until it reaches their top.
            TvRecyclerView menu = null;
            for (int i = 0; i < 100 && (menu == null || menu.getVisibility() != View.VISIBLE); i++) {
                launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                HomeRun.pass(100);
                menu = HomeRun.find(launcher.getWindow().getDecorView(), TvRecyclerView.class);
            }
            assertNotNull(menu);
            assertEquals(View.VISIBLE, menu.getVisibility());
            assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
            assertEquals(13, menu.getAdapter().getItemCount());

            menu.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("bestv.ott.action.categories", started.getAction());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(AllCategoriesActivity.class.getName(),
                    app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        } finally {
            SignInServer.stop();
        }
    }
}
