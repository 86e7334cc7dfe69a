package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveItemInfo;
import com.lanvezo.ott.authagent.AuthAgentActivity;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The content stand-in's live albums, opened as the router opens a topic URI of template 4: a
 * strip of lives, whose live one plays in the live player, and a single scene with its countdown,
 * its price list and its order, which the play stand-in answers "not ordered" (so the order page opens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TopicLiveActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.TopicLivePagesTest")
    public void liveOnePlaysAndTheSceneCountsDownShowsItsPricesAndStaysNotOrdered() throws Exception {
        TopicLiveActivity strip = open("AL04");
        assertTrue(HomeRun.until(() -> TopicMainActivityTest.tagged(strip, LiveItemInfo.class).size() == 2, 50));
        List<View> lives = TopicMainActivityTest.tagged(strip, LiveItemInfo.class);
        lives.get(1).performClick(); // starts in two hours: a toast, no player
        lives.get(0).performClick();
        Intent player = started(TopicLivePlayerActivity.class);
        assertEquals("P4001", player.getStringExtra("itemCode"));
        HomeRun.launch(TopicLivePlayerActivity.class, player);
        assertTrue(HomeRun.until(() -> MoviePlayerActivityTest.playing("P4001_01"), 100));

        TopicLiveActivity page = open("AL05");
        assertTrue(HomeRun.until(() -> "Buy a ticket".equals(HomeRun.text(page, R.id.albumitem_btn_play)), 50));
        assertEquals("Tickets on sale", HomeRun.text(page, R.id.albumitem_tv_status));
        assertEquals("1", HomeRun.text(page, R.id.albumitem_tv_ticketsnum));
        assertTrue(HomeRun.text(page, R.id.albumitem_time_area).startsWith("Starts in 00:19:"));

        page.findViewById(R.id.albumitem_btn_attach).performClick();
        Dialog prices = ShadowDialog.getLatestDialog();
        assertTrue(HomeRun.findAll(prices.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(row -> "Iron Pass (single title): 5.00".equals(row.getText().toString())));
        prices.dismiss();

        // The order of the scene's ticket: not ordered, it opens the order page; left, the scene stays on sale.
        page.findViewById(R.id.albumitem_btn_play).performClick();
        Intent[] order = new Intent[1];
        assertTrue(HomeRun.until(() -> (order[0] = next(AuthAgentActivity.class)) != null, 50));
        assertTrue(order[0].getStringExtra("AuthParam").contains("\"ProductCode\":\"PRD_P1002\""));
        HomeRun.launch(AuthAgentActivity.class, order[0]).get().onBackPressed();
        HomeRun.pass(1000);
        assertEquals("Buy a ticket", HomeRun.text(page, R.id.albumitem_btn_play));

        ShadowLooper.idleMainLooper(21, TimeUnit.MINUTES);
        assertEquals("Live now", HomeRun.text(page, R.id.albumitem_tv_status));
        assertTrue(HomeRun.text(page, R.id.albumitem_time_area).startsWith("Ends in 00:"));
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        assertEquals("The live is over, its recording is on sale", HomeRun.text(page, R.id.albumitem_tv_status));
        assertEquals("Buy the recording", HomeRun.text(page, R.id.albumitem_btn_play));
    }

    /** The album's page, as the router opens it for a topic URI of template 4. */
    private static TopicLiveActivity open(String album) throws Exception {
        Intent uri = new Intent("bestv.ott.action.online.topic").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("param", "|4||" + album + "|LIVE#");
        ActionControlActivity router = HomeRun.launch(ActionControlActivity.class, uri).get();
        assertTrue(HomeRun.until(router::isFinishing, 50));
        return HomeRun.launch(TopicLiveActivity.class, started(TopicLiveActivity.class)).get();
    }

    private static Intent started(Class<?> type) {
        Intent intent = next(type);
        assertNotNull(type.getName() + " was not started", intent);
        return intent;
    }

    /** The first screen started since the last look that the manifest resolves to this class, or null. */
    private static Intent next(Class<?> type) {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target != null && type.getName().equals(target.activityInfo.name)) {
                return next;
            }
        }
        return null;
    }
}
