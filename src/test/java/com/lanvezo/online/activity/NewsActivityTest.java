/*
 * Drives the news page from the router's intent through playback, full screen and teardown. The
 * test builds the intent the router makes for a news URI and checks its action. It launches
 * NewsActivity with that intent and waits for the shadow media player to start the first clip,
 * then checks the category title, page counter, programme title and row count. A row clicked twice
 * moves playback from the small window to full screen. OK presses bring up the TimeView clock, and
 * the clock's private ticking thread, read by reflection, must die once the activity is destroyed.
 */
package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.lanvezo.online.R;
import com.lanvezo.online.movieplayer.view.TimeView;
import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** The news page, opened as the router opens a piece of a news category of the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class NewsActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.NewsPageTest")
    public void showsTheCategoryPageAndPlaysThePieceChosen() throws Exception {
        // The action check proves the router picked the chainbroadcast page before the test
        // launches NewsActivity itself with that same intent.
        Intent intent = ActionControlActivityTest.route("bestv.ott.action.online.main", "|2||N1001|NEWS#HOME#");
        assertEquals("com.lanvezo.online.chainbroadcast", intent.getAction());
        ActivityController<NewsActivity> controller = HomeRun.launch(NewsActivity.class, intent);
        NewsActivity page = controller.get();
        // Playback starts with no key press; the clip matches by prefix of the source URI's last
        // path segment, so any file name beginning N1001_01 passes.
        assertTrue(HomeRun.until(() -> playing("N1001_01"), 100));
        assertEquals("News-Home", HomeRun.text(page, R.id.category_title));
        assertEquals("1/2", HomeRun.text(page, R.id.page_info));
        assertEquals("Morning Headlines", HomeRun.text(page, R.id.programme_title));
        ListView list = page.findViewById(R.id.programme_list);
        // The adapter holds ten rows while the counter shows the first of two pages.
        assertEquals(10, list.getAdapter().getCount());

        // a row chosen plays in the small window; chosen again while it plays, it goes full screen
        list.performItemClick(list.getChildAt(4), 4, 4);
        // The first click on the fifth row only switches the clip; the title updates on its own,
        // so it gets a separate wait below.
        assertTrue(HomeRun.until(() -> playing("N1005_01"), 50));
        assertTrue(HomeRun.until(() -> "New Library Downtown".equals(HomeRun.text(page, R.id.programme_title)), 30));
        // A second click on the row that is already playing is what switches mode, and
        // isFullScreenPlay is read at once with no wait.
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertTrue(page.isFullScreenPlay());

        // OK in full screen, once the video plays, shows the title and the clock; the clock stops ticking when
        // the page is closed
        TimeView clock = HomeRun.find(page.getWindow().getDecorView(), TimeView.class);
        // The press sits inside the polled condition, so OK is sent again on every check until the
        // clock is shown.
        assertTrue(HomeRun.until(() -> {
            HomeRun.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
            return clock.isShown();
        }, 50));
        // timerTask is private, so reflection reads it, and the cast below requires it to hold a
        // Thread.
        Field task = TimeView.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        Thread ticking = (Thread) task.get(clock);
        assertTrue(ticking.isAlive());
        // The pause, stop and destroy calls run in lifecycle order; the thread may exit after
        // destroy returns, hence the polled check that follows.
        controller.pause().stop().destroy();
        assertTrue(HomeRun.until(() -> !ticking.isAlive(), 30));
    }

    /**
     * True only when a last player exists, is in STARTED state, and its source's last path segment
     * starts with the given clip prefix.
     */
    private static boolean playing(String clip) {
        return HomeRun.lastPlayer() != null && HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.STARTED
                && HomeRun.lastPlayer().getSourceUri().getLastPathSegment().startsWith(clip);
    }
}
