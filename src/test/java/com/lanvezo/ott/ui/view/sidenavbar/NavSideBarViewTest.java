/*
 * Builds NavSideBarView in a plain activity with pagetype 1 passed as an attribute, hands it two
 * shortcut items and focuses its menu so the entries are shown. Each test clicks one entry and
 * reads the intent the shadow application recorded. The entries covered are the search entry, an
 * ordinary shortcut resolved through the package manager, and the filter, which starts only after
 * the bar's callback holds both a category code and a search type.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The shared side navigation bar (pagetype 1, as the category page inflates it) given the
 * shortcut items of the server's shortcut page, each a title and the action it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class NavSideBarViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NavSideBarView bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // pagetype is given as an attribute, the same way an inflated layout would pass it to the
        // constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.pagetype, "1").build();
        bar = new NavSideBarView(activity, attrs);
        activity.setContentView(bar);
        // A search item and one other, so the second test can find the other entry by its title
        // text alone.
        bar.setItemList(Arrays.asList(
                new ShortcutItem("", "搜索", "bestv.ott.action.search"),
                new ShortcutItem("", "Rankings", "bestv.ott.action.ranklist.main")));
        // The entries slide out when the bar's menu gets focus.
        bar.getMenuView().requestFocus();
    }

    @Test
    public void theSearchItemStartsTheSearchScreenOnTopOfItsTask() {
        // nav_search is a fixed view of the bar, found by id rather than by the item's title.
        bar.findViewById(R.id.nav_search).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.search", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        // The flags are compared exactly, so the intent must carry only new task plus clear top.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void anOtherShortcutStartsTheScreenOfTheActionItsUrlNames() {
        // Found by its text because this entry has no fixed id; the helper asserts that exactly
        // one view matches.
        entryTitled("Rankings").performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.ranklist.main", started.getAction());
        // Resolved through the package manager, so an activity in the test's manifest must declare
        // this action.
        assertEquals("com.lanvezo.online.activity.RankListActivity",
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void theFilterOpensOnlyOnceTheScreenHasGivenCategoryAndSearchType() {
        CallbackNavSideBarClick callback = bar.getNavSideBarCallback();
        // Only the category code is set, and the filter needs the search type too, so this click
        // starts nothing.
        callback.setCategoryCode("MOV#");
        bar.findViewById(R.id.nav_filter).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // With both values set, the same click starts the filter and passes them as the
        // CategoryCode and SearchType extras.
        callback.setSearchType("1");
        bar.findViewById(R.id.nav_filter).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.entertainment.filter", started.getAction());
        assertEquals("MOV#", started.getStringExtra("CategoryCode"));
        assertEquals("1", started.getStringExtra("SearchType"));
    }

    private View entryTitled(String title) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the title, ignoring case.
        bar.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }
}
