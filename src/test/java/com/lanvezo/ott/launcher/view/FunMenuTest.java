/*
 * Checks, on a 1920x1080 landscape screen, that home's function menu is shown with both the list
 * and its parent visible and thirteen entries. It then checks that clicking the entry at adapter
 * position 1 starts an activity whose intent carries the categories action and the new-task flag
 * and resolves to AllCategoriesActivity. The sign-in server on port 8090 runs for the whole test
 * and is stopped in a finally block.
 */
package com.lanvezo.ott.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

/** On home, UP at the top opens the function menu; its entries open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FunMenuTest {

    @Test
    @Config(instrumentedPackages = "newprocess.FunMenuTest")
    public void upAtTheTopOfHomeOpensTheMenuAndItsAllEntryOpensAllCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before home is obtained; the finally block stops it even when an assertion
        // fails, so a later start on port 8090 does not find the port taken.
        SignInServer.start(8090);
        try {
            TvRecyclerView menu = HomeRun.funMenu(HomeRun.home().get());
            assertNotNull(menu);
            assertEquals(View.VISIBLE, menu.getVisibility());
            // The parent is checked too, because a visible child inside a hidden parent is still
            // not drawn.
            assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
            assertEquals(13, menu.getAdapter().getItemCount());

            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so this relies on entry 1 being bound once the menu is shown.
            menu.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Robolectric records started activities instead of launching them; this takes the
            // oldest one not yet taken.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("bestv.ott.action.categories", started.getAction());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Resolving through the package manager checks that the manifest maps this intent to
            // AllCategoriesActivity, not only that the intent's fields are set.
            assertEquals(AllCategoriesActivity.class.getName(),
                    app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        } finally {
            SignInServer.stop();
        }
    }
}
