/*
 * Drives the signed-in home screen through key presses under Robolectric and checks what the pool
 * shows, plays and starts. Each test takes the home activity from the SignedIn rule and moves
 * focus with HomeRun.press. It waits with HomeRun.pass or HomeRun.until, then reads the focused
 * view, the last shadow media player or the next started-activity intent. The tab-list test moves
 * the sliding menu on by hand through frames, because Robolectric draws nothing. The private
 * helpers read titles, tab focus and screen position from the live view tree.
 */
package com.lanvezo.ott.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.CategoryTabAdapter;
import com.lanvezo.ott.launcher.adapter.FloorAdapter;
import com.lanvezo.widget.SlideMenuView;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * The home pool with its cells and tab list, the small-window player of its smart floor
 * and the guide-video carousel of its cells, on the stand-in's home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.RecommendPoolFragmentTest")
public class RecommendPoolFragmentTest {

    /**
     * Every test starts from the home activity that this rule's home() returns after signing in.
     */
    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void focusMovesToTheNextFloorAndACellOpensItsProgramme() throws Exception {
        Activity home = signedIn.home();
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        TypeChangeCellViewGroup carousel = (TypeChangeCellViewGroup) HomeRun.focus(home);
        // From the smart floor, Down lands on the first cell of the next floor, the carousel cell
        // with this recommend code.
        assertEquals("F_FEATURED_R01", carousel.getRecommendBean().getUniqueCode());

        HomeRun.pass(1000);
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeRun.pass(1000);
        // a normal cell shows its programme's title and picture
        View cell = HomeRun.focus(home);
        assertEquals("Case File Seven", title(cell));
        assertTrue(cell.findViewById(com.lanvezo.widget.R.id.cell_title).isShown());
        // The poster arrives asynchronously, so its drawable is polled; until's boolean result
        // feeds the assertion, which fails if the picture never comes within the given tries.
        assertTrue(HomeRun.until(() -> ((ImageView) cell.findViewById(com.lanvezo.widget.R.id.cell_poster_img)).getDrawable() != null, 50));
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        HomeRun.pass(500);

        // The centre press asks for an activity with this action; its "param" extra carries
        // programme code P2004 between separators.
        Intent opened = started("bestv.ott.action.online.main");
        assertEquals("|1||P2004|TV#", opened.getStringExtra("param"));
    }

    @Test
    public void smartCellPlaysItsChannelInTheSmallWindowAndOpensTheChannelBrowser() throws Exception {
        Activity home = signedIn.home();
        // On the home screen the smart cell holds the first focus, so the channel code is read
        // from the focused view.
        assertEquals("CH_MOVIES", ((TypeChangeCellViewGroup) HomeRun.focus(home)).getChannelCode());
        HomeRun.until(() -> playing("CH_MOVIES"), 50);
        assertTrue(playing("CH_MOVIES"));

        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeRun.until(() -> playing("CH_SERIES"), 50);
        assertTrue(playing("CH_SERIES"));
        // Right only switches the small window's channel; the pool stays visible instead of giving
        // way to full screen.
        assertTrue(HomeRun.fragment(home, "RecommendPoolFragment").isVisible());

        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        // The channel browser's title view is filled only once the browser has loaded, and text
        // gives null until then, hence the wait.
        HomeRun.until(() -> HomeRun.text(home, com.lanvezo.ott.smart.R.id.tv_channel) != null, 50);
        assertEquals("Series Channel", HomeRun.text(home, com.lanvezo.ott.smart.R.id.tv_channel));
    }

    @Test
    public void menuSlidesTheTabListInAndATabMovesTheFloorsUntilRightOrBackClosesIt() throws Exception {
        Activity home = signedIn.home();
        // Down first moves focus to the Featured floor, so the menu opens with the Featured tab
        // focused, as checked below.
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.press(home, KeyEvent.KEYCODE_MENU);
        TvRecyclerView tabs = home.findViewById(R.id.tab_categories_list);
        SlideMenuView slide = home.findViewById(R.id.tab_categories_holder);
        CategoryTabAdapter adapter = (CategoryTabAdapter) tabs.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItemAtPosition(i).getTitle());
        }
        assertEquals(Arrays.asList("For You", "Featured", "Movies", "Series", "Kids"), titles);
        // A slide state of 1 means open after the animation, and 0 means closed, as the later
        // assertions show.
        frames(slide, 1000);
        assertEquals(1, slide.getState());
        assertTrue(tabs.isShown() && onScreen(tabs));
        assertEquals("Featured", focusedTab(home, tabs));

        // Two Downs from Featured reach Series, and the floor list follows the focused tab, so its
        // selected floor becomes F_SERIES.
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        frames(slide, 1000);
        assertEquals("Series", focusedTab(home, tabs));
        TvRecyclerView floors = home.findViewById(R.id.recommend_rcv);
        assertEquals("F_SERIES", ((FloorAdapter) floors.getAdapter()).getItemAtPosition(floors.getSelectedPosition()).getCode());

        // Right closes the menu and hands focus back to a cell of the floors.
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        frames(slide, 1000);
        assertEquals(0, slide.getState());
        assertFalse(tabs.isShown() || onScreen(tabs));
        assertTrue(HomeRun.focus(home) instanceof TypeChangeCellViewGroup);

        // Reopened, the menu focuses the tab that was left, Series, not the first tab.
        HomeRun.press(home, KeyEvent.KEYCODE_MENU);
        frames(slide, 1000);
        assertEquals("Series", focusedTab(home, tabs));
        HomeRun.press(home, KeyEvent.KEYCODE_BACK);
        frames(slide, 1000);
        assertEquals(0, slide.getState());
        assertFalse(onScreen(tabs));
    }

    /**
     * The screen's frames for ms: Robolectric draws none, so each frame makes the call that drawing makes on the
     * sliding menu, which moves it on.
     */
    private static void frames(SlideMenuView slide, int ms) throws InterruptedException {
        // Runs ceil(ms / 100) steps; for example, 1000 ms gives ten steps of pass(100) each
        // followed by computeScroll, and 150 ms gives two.
        for (int t = 0; t < ms; t += 100) {
            HomeRun.pass(100);
            slide.computeScroll();
        }
    }

    /** The view's left edge is on the screen. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only the x coordinate counts: a menu slid out to the left has a negative left edge.
        return at[0] >= 0;
    }

    /** The title of the tab that has the focus. */
    private static String focusedTab(Activity home, TvRecyclerView tabs) {
        View focus = HomeRun.focus(home);
        // The focus must be a direct child of the tab list, or getChildAdapterPosition would not
        // give its tab; the message names the focused view.
        assertTrue(String.valueOf(focus), focus != null && focus.getParent() == tabs);
        return ((CategoryTabAdapter) tabs.getAdapter()).getItemAtPosition(tabs.getChildAdapterPosition(focus)).getTitle();
    }

    /** The channel the player plays, its media player started. */
    private static boolean playing(String channelCode) {
        // A player of the right channel counts only once it is started, not while it is still
        // prepared or paused.
        return HomeRun.playingChannel(channelCode) && HomeRun.lastPlayer() != null
                && HomeRun.lastPlayer().getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void guideCarouselTurnsThroughItsProgrammes() throws Exception {
        Activity home = signedIn.home();
        HomeRun.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        View carousel = HomeRun.focus(home);
        // It turns from the sign-in on, so it may be past its first programme by now.
        List<String> programmes = Arrays.asList("River Town", "Harbor Lights", "Panda Picnic");
        // The carousel turns from sign-in on, so the test first waits for any of the three titles.
        assertTrue(HomeRun.until(() -> programmes.contains(title(carousel)), 80));
        int first = programmes.indexOf(title(carousel));
        for (int i = 1; i <= programmes.size(); i++) {
            // The modulo wraps the sequence; for example, first = 1 (Harbor Lights) expects Panda
            // Picnic, then River Town, then Harbor Lights, one full turn back to the start.
            String next = programmes.get((first + i) % programmes.size());
            HomeRun.until(() -> next.equals(title(carousel)), 80);
            assertEquals(next, title(carousel));
            HomeRun.pass(1000);
        }
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(com.lanvezo.widget.R.id.cell_title)).getText().toString();
    }

    /** The activity start with this action among those the app asked for. */
    private static Intent started(String action) {
        // Intents are drained from the queue one at a time, so those before the match are
        // consumed; if none matches, the error names the action.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("nothing started with " + action);
    }
}
