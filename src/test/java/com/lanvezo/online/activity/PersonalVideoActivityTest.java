/*
 * Follows an actor's name from the detail page to that actor's works page. The test launches
 * VideoDetailActivity with an explicit-package detail intent, waits for the name field to fill,
 * and clicks each TextView reading "Wen Hao". It takes the intent the detail page started and
 * launches PersonalVideoActivity with it. That page must show the actor's name as its title and
 * exactly three poster titles in order. Clicking the selected poster must start the online main
 * action with a programme param and the isFromSearch flag set.
 */
package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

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

/** An actor's works, opened as the detail page opens them from the actor's name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PersonalVideoActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.WallPersonTest")
    public void actorsNameOnTheDetailPageListsOnlyThatActorsProgrammes() throws Exception {
        // setPackage keeps the implicit detail action resolving to this app's own activity.
        Intent detail = new Intent("com.lanvezo.online.detail").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("CategoryCode", "MOV#ACT#").putExtra("ItemCode", "P1002");
        VideoDetailActivity page = HomeRun.launch(VideoDetailActivity.class, detail).get();
        assertTrue(HomeRun.until(() -> !TextUtils.isEmpty(HomeRun.text(page, R.id.tv_detail_name)), 100));
        // Every TextView with that exact text is clicked, not only the first;
        // getNextStartedActivity then yields the earliest intent started.
        for (TextView name : HomeRun.findAll(page.getWindow().getDecorView(), TextView.class)) {
            if ("Wen Hao".contentEquals(name.getText())) {
                name.performClick();
            }
        }
        Intent sent = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(sent);

        PersonalVideoActivity works = HomeRun.launch(PersonalVideoActivity.class, sent).get();
        // titles counts only shown item_poster_title views, so the wait ends as soon as any poster
        // is on screen; the exact list is checked afterwards.
        assertTrue(HomeRun.until(() -> !PostVideoActivityTest.titles(works, R.id.topic_holder).isEmpty(), 100));
        assertEquals("Wen Hao", HomeRun.text(works, R.id.personal_title));
        assertEquals(Arrays.asList("Harbor Lights", "Iron Pass", "Case File Seven"),
                PostVideoActivityTest.titles(works, R.id.topic_holder));

        works.findViewById(R.id.video_grid_selected_id).performClick();
        Intent opened = Shadows.shadowOf(works).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", opened.getAction());
        // The param is compared as a literal string; the extra flag must be true, since false is
        // the default when the extra is absent.
        assertEquals("|1||P1001|MOV#ACT#", opened.getStringExtra("param"));
        assertTrue(opened.getBooleanExtra("isFromSearch", false));
    }
}
