/*
 * Launches the topic video page with an explicit-package topicvideo intent for one album and waits
 * until four shown views carry AlbumItem tags. It then checks the position counter, and the rating
 * mark on the second item's poster. Moving focus to that item advances the counter, and clicking
 * it must start the detail action with that item's code and category code.
 */
package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;


/** The topic video album of the content stand-in, as the router opens it for a topic URI of template 1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TopicVideoActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.TopicVideoOpensTest")
    public void showsTheAlbumsProgrammesAndOpensTheChosenOnesDetail() throws Exception {
        // setPackage keeps the implicit topicvideo action resolving inside this app.
        Intent intent = new Intent("bestv.ott.action.topicvideo")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("AlbumCode", "AL01").putExtra("AlbumCategoryCode", "TOPIC#");
        TopicVideoActivity page = HomeRun.launch(TopicVideoActivity.class, intent).get();
        // tagged counts only shown views whose tag is an AlbumItem, so the count reaches four only
        // when all four posters are on screen.
        assertTrue(HomeRun.until(() -> TopicMainActivityTest.tagged(page, AlbumItem.class).size() == 4, 50));
        assertEquals("1/4", HomeRun.text(page, R.id.video_pos_tv));

        // Index 1 is the second tagged view in drawing order.
        View second = TopicMainActivityTest.tagged(page, AlbumItem.class).get(1);
        // A programme's rating shows on its poster.
        TextView mark = second.findViewById(R.id.topic_video_item_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("G", mark.getText().toString());
        // Focus alone moves the counter from 1/4 to 2/4; no click is needed.
        second.requestFocus();
        assertEquals("2/4", HomeRun.text(page, R.id.video_pos_tv));
        second.performClick();
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P1101", detail.getStringExtra("ItemCode"));
        // The detail's category code comes from the item, not from the TOPIC# code the page was
        // opened with.
        assertEquals("MOV#COM#", detail.getStringExtra("CategoryCode"));
    }
}
