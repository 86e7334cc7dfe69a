package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvezo.online.R;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The filter page of Movies (Genre, Region and Year columns, each with "All" first), opened as
 * the wall's side bar opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class EntertainmentFilterActivityTest {

    private static final int GENRE = 0;
    private static final int REGION = 1;

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * The side bar's filter narrows the category by condition and sort; the conditions of several
     * columns add up and "All" lifts one.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.EntertainmentFilterActivityTest")
    public void sideBarsFilterNarrowsByConditionAndSortAndConditionsOfSeveralColumnsAddUp() throws Exception {
        // the side bar's filter narrows the category by condition and sort
        Intent open = new Intent("com.lanvezo.online.onlineposter").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("CategoryCode", "MOV#").putExtra("CategoryItemCode", "MOV#ACT#");
        PostVideoActivity wall = HomeRun.launch(PostVideoActivity.class, open).get();
        assertTrue(HomeRun.until(() -> !PostVideoActivityTest.titles(wall, R.id.video_post_content).isEmpty(), 100));
        // Movies has showFilter set, so its side bar offers the filter
        assertEquals(View.VISIBLE, wall.findViewById(R.id.nav_filter).getVisibility());
        wall.findViewById(R.id.nav_filter).performClick();
        Intent sent = Shadows.shadowOf(wall).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("bestv.ott.action.online.entertainment.filter", sent.getAction());

        EntertainmentFilterActivity filter = open(sent);
        choose(filter, REGION, 1); // Mainland, newest first
        assertTrue(HomeRun.until(() -> shown(filter).equals(
                Arrays.asList("Grandpa Goes Online", "Night Runner", "Noodle Kings", "Harbor Lights")), 50));
        filter.findViewById(R.id.hotest).performClick();
        assertTrue(HomeRun.until(() -> shown(filter).equals(
                Arrays.asList("Harbor Lights", "Noodle Kings", "Night Runner", "Grandpa Goes Online")), 50));
        HomeRun.closeAll();

        // the conditions of several columns add up and "All" lifts one
        EntertainmentFilterActivity conditions = open(new Intent("bestv.ott.action.online.entertainment.filter")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("CategoryCode", "MOV#").putExtra("SearchType", "MOVIE"));
        choose(conditions, GENRE, 2); // Thriller
        choose(conditions, REGION, 1); // Mainland
        assertTrue(HomeRun.until(() -> shown(conditions).equals(Arrays.asList("Night Runner")), 50));
        assertEquals("Thriller Mainland", HomeRun.text(conditions, R.id.filter_text));

        choose(conditions, GENRE, 0); // All
        assertTrue(HomeRun.until(() -> shown(conditions).size() == 4, 50));
        assertEquals("Mainland", HomeRun.text(conditions, R.id.filter_text));
        assertEquals("1/1", HomeRun.text(conditions, R.id.page_index_in_filter));
    }

    /** The filter page, once its columns and first results show. */
    private static EntertainmentFilterActivity open(Intent intent) throws Exception {
        EntertainmentFilterActivity filter = HomeRun.launch(EntertainmentFilterActivity.class, intent).get();
        assertTrue(HomeRun.until(() -> !shown(filter).isEmpty(), 100));
        return filter;
    }

    /** Clicks the condition at that row of the column, as the remote's OK does. */
    private static void choose(EntertainmentFilterActivity filter, int column, int row) {
        ListView list = (ListView) ((LinearLayout) filter.findViewById(R.id.filter_retrieval_layout)).getChildAt(column);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    private static List<String> shown(EntertainmentFilterActivity filter) {
        return PostVideoActivityTest.titles(filter, R.id.video_post_content);
    }
}
