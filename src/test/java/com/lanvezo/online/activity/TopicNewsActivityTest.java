package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.lanvezo.online.R;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The topic news album of the content stand-in, as the router opens it for a topic URI of
 * template 2: its list beside the small player, which plays the pieces from the one chosen on
 * through the play stand-in's M3U play list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TopicNewsActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.TopicNewsListTest")
    public void listPlaysItsFirstPieceThenTheChosenOneSmallAndFullScreen() throws Exception {
        Intent intent = new Intent("bestv.ott.action.topicnews")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("AlbumCode", "AL02").putExtra("AlbumCategoryCode", "TOPIC#");
        TopicNewsActivity page = HomeRun.launch(TopicNewsActivity.class, intent).get();
        assertTrue(HomeRun.until(() -> MoviePlayerActivityTest.playing("P1103_01"), 100));
        assertEquals(4, ((LinearPage) page.findViewById(R.id.topic_news_holder)).getChildCount());
        assertEquals("1/4", HomeRun.text(page, R.id.topic_news_index));
        assertEquals("Now playing: Grandpa Goes Online", HomeRun.text(page, R.id.topic_news_playing_title));

        HomeRun.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(HomeRun.until(() -> MoviePlayerActivityTest.playing("P3003_01"), 100));
        assertEquals("3/4", HomeRun.text(page, R.id.topic_news_index));
        assertFalse(page.isFullScreenPlay());

        // OK on the piece that plays goes full screen, Back comes back to the list.
        HomeRun.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(page.isFullScreenPlay());
        HomeRun.press(page, KeyEvent.KEYCODE_BACK);
        assertFalse(page.isFullScreenPlay());
        assertFalse(page.isFinishing());
    }
}
