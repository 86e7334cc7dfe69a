/*
 * Routes the rank list action and checks that the router maps it to the ranklist main action. The
 * test launches RankListActivity with the routed intent and waits for the horizontal grid's
 * adapter to hold six items. It then reads the rank and champion text of the second
 * RankListPosterView, and checks that clicking that poster starts the online main action with the
 * programme's param.
 */
package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.view.RankListPosterView;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** The rank list, opened as the router opens it, on the content stand-in's rank position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RankListActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.RankListTest")
    public void showsTheRankPositionInItsOrderAndAPosterOpensItsProgramme() throws Exception {
        // A null URI is passed, so only the action decides the route here.
        Intent intent = ActionControlActivityTest.route("bestv.ott.action.ranklist", null);
        assertEquals("bestv.ott.action.ranklist.main", intent.getAction());
        RankListActivity page = HomeRun.launch(RankListActivity.class, intent).get();
        HorizontalGridView grid = HomeRun.find(page.findViewById(R.id.rank_list_content), HorizontalGridView.class);
        // The grid fills after launch, so its item count is polled rather than read once.
        assertTrue(HomeRun.until(() -> grid.getAdapter().getItemCount() == 6, 100));
        // An adapter count alone does not mean the poster views are bound, so time is let pass
        // before they are read.
        HomeRun.pass(200);
        List<RankListPosterView> posters = HomeRun.findAll(grid, RankListPosterView.class);
        // Index 1 is the second poster in view-tree order, and its rank label reads "2".
        assertEquals("2", ((TextView) posters.get(1).findViewById(R.id.rank_list_rank)).getText().toString());
        assertEquals("Harbor Lights",
                ((TextView) posters.get(1).findViewById(R.id.rank_list_champion_content)).getText().toString());

        posters.get(1).performClick();
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", opened.getAction());
        assertEquals("|1||P1001|MOV#ACT#", opened.getStringExtra("param"));
    }
}
