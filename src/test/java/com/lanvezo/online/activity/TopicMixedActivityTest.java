package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.lanvezo.online.R;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The mixed topic album of the content stand-in, as the topic home opens it: its programmes
 * and a page of its news pieces; a piece plays full screen in the topic news page, and the
 * page and position where that ends come back to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TopicMixedActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.TopicMixedPlaysTest")
    public void pieceChosenPlaysFullScreenAndItsEndComesBackToTheList() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(),
                TopicMixedActivity.class.getName()).putExtra("AlbumCode", "AL03");
        TopicMixedActivity page = HomeRun.launch(TopicMixedActivity.class, intent).get();
        GridView movies = page.findViewById(R.id.topic_mixed_movies);
        GridView news = page.findViewById(R.id.topic_news_gridview);
        assertTrue(HomeRun.until(() -> movies.getCount() == 4 && news.getCount() == 10, 50));
        assertEquals("1/12", HomeRun.text(page, R.id.news_pos_tv1));

        news.performItemClick(news.getChildAt(3), 3, 3);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(TopicNewsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("P1103", started.intent.getStringExtra("albumItemCode"));

        // Full screen, the piece plays; Down shows the strip, Right and OK play the next piece.
        TopicNewsActivity player = HomeRun.launch(TopicNewsActivity.class, started.intent).get();
        assertTrue(HomeRun.until(() -> MoviePlayerActivityTest.playing("P1103_01"), 100));
        HomeRun.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(player.findViewById(R.id.topic_news_top_strip).isShown());
        HomeRun.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeRun.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(HomeRun.until(() -> MoviePlayerActivityTest.playing("P2001_01"), 100));
        HomeRun.press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());

        ShadowActivity finished = Shadows.shadowOf(player);
        assertEquals(-1000, finished.getResultCode());
        assertEquals(1, finished.getResultIntent().getIntExtra("index", 0));
        assertEquals(4, finished.getResultIntent().getIntExtra("currentPosition", 0));
        Shadows.shadowOf(page).receiveResult(started.intent, finished.getResultCode(), finished.getResultIntent());
        assertTrue(HomeRun.until(() -> news.getSelectedItemPosition() == 4, 50));
    }
}
