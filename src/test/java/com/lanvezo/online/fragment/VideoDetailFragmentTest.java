package com.lanvezo.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.online.view.ButtonsViewGroup;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.online.view.VideoDetailButton;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The detail page of a programme of the content stand-in, as the router opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VideoDetailFragmentTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * The page shows the programme and adds it to the favourites, its side bar's entries and its
     * recommendations open their screens; an episode chosen in the dialog plays full screen; a paid
     * programme is not ordered, names its product and offers the order.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.VideoDetailFragmentTest")
    public void showsAndFavouritesTheProgrammePlaysTheChosenEpisodeAndOffersThePaidOnesOrder() throws Exception {
        // shows the programme and adds it to the favourites
        VideoDetailActivity page = open("TV#DRA#", "P2001");
        assertEquals("River Town", HomeRun.text(page, R.id.tv_detail_name));
        assertEquals("Three generations of a ferry family on the Yangtze.", HomeRun.text(page, R.id.tv_more_content));
        assertEquals("6 episodes", HomeRun.text(page, R.id.tv_tips_total));
        assertEquals("2020 | Mainland | Mandarin | Drama | PG", HomeRun.text(page, R.id.tv_detail_info));
        assertEquals("Free", HomeRun.text(page, R.id.tv_detail_fee));
        assertEquals(View.GONE, button(page, "Order").getVisibility());

        button(page, "Favorite").performClick();
        assertTrue(HomeRun.until(() -> favourites("P2001") == 1, 50));
        button(page, "Favorited");

        // each entry of the side bar opens its screen
        NavSideBarView bar = page.findViewById(R.id.navSideBarView);
        assertTrue(HomeRun.until(bar::isShown, 50));
        bar.getMenuView().requestFocus(); // the entries slide out
        for (String entry : new String[] {"Search", "All", "History", "Favourites"}) {
            ArrayList<View> found = new ArrayList<>();
            bar.findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(entry, page.getPackageManager().resolveActivity(started, 0));
        }

        // the recommendations show, and one chosen opens its programme on the page
        View recommendations = page.findViewById(R.id.fragment_detail_r_v);
        assertTrue(HomeRun.until(() -> recommendations.isShown() && !posters(recommendations).isEmpty(), 50));
        View poster = posters(recommendations).get(0);
        String chosen = ((Item) poster.getTag()).getTitle();
        poster.performClick();
        assertTrue(HomeRun.until(() -> chosen.equals(HomeRun.text(page, R.id.tv_detail_name)), 100));
        HomeRun.closeAll();

        // an episode chosen in the dialog plays full screen
        VideoDetailActivity episodes = open("TV#DRA#", "P2001");
        button(episodes, "Episodes").performClick();
        HomeRun.until(() -> ShadowDialog.getLatestDialog() instanceof EpisodeSelectionDialog, 20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = HomeRun.find(dialog.getWindow().getDecorView(), GridView.class);
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);

        assertFalse(dialog.isShowing());
        Intent play = Shadows.shadowOf(episodes).getNextStartedActivityForResult().intent;
        assertEquals(MoviePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("episodeIndex", 0));
        assertEquals("P2001", play.getStringExtra("ItemCode"));
        HomeRun.closeAll();

        // a paid programme is not ordered and offers the order
        VideoDetailActivity paid = open("TV#DRA#", "P2002");
        assertTrue(HomeRun.until(() -> button(paid, "Order").getVisibility() == View.VISIBLE, 50));
        assertEquals("Paid: Silk Office (single title)", HomeRun.text(paid, R.id.tv_detail_fee));
    }

    /** A series' operation buttons are drawn inside their group, and LEFT/RIGHT move the focus across them. */
    @Test
    @Config(instrumentedPackages = "newprocess.VideoDetailButtonsTest")
    public void theButtonsLieInsideTheirGroupAndLeftRightMoveAcrossThem() throws Exception {
        VideoDetailActivity page = open("TV#DRA#", "P2001");
        ButtonsViewGroup group = page.findViewById(R.id.buttons_detail_operation);
        List<View> shown = new ArrayList<>();
        for (VideoDetailButton button : HomeRun.findAll(group, VideoDetailButton.class)) {
            if (button.getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        assertEquals(Arrays.asList(group.getChildAt(0), button(page, "Episodes"), button(page, "Favorite")), shown.subList(0, 3)); // Play first
        for (View button : shown) {
            assertTrue(button.getTop() >= 0 && button.getBottom() <= group.getHeight() && button.getRight() <= group.getWidth());
        }
        shown.get(0).requestFocus();
        HomeRun.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(shown.get(1), HomeRun.focus(page));
        HomeRun.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(shown.get(2), HomeRun.focus(page));
        HomeRun.press(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertSame(shown.get(1), HomeRun.focus(page));
    }

    /** The posters of the recommendation row, each with its programme as the tag. */
    private static List<View> posters(View recommendations) {
        List<View> posters = new ArrayList<>();
        for (View view : HomeRun.findAll(recommendations, View.class)) {
            if (view.getTag() instanceof Item && view.isShown()) {
                posters.add(view);
            }
        }
        return posters;
    }

    /** The detail page of the programme, once its description is shown. */
    private static VideoDetailActivity open(String categoryCode, String itemCode) throws Exception {
        Intent intent = new Intent("com.lanvezo.online.detail")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("CategoryCode", categoryCode).putExtra("ItemCode", itemCode);
        VideoDetailActivity page = HomeRun.launch(VideoDetailActivity.class, intent).get();
        assertTrue(HomeRun.until(() -> !TextUtils.isEmpty(HomeRun.text(page, R.id.tv_detail_name)), 100));
        return page;
    }

    /** The page's operation button of that label. */
    private static VideoDetailButton button(VideoDetailActivity page, String label) {
        for (VideoDetailButton button : HomeRun.findAll(page.getWindow().getDecorView(), VideoDetailButton.class)) {
            if (HomeRun.find(button, TextView.class).getText().toString().equals(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static int favourites(String itemCode) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lanvezo.ott.child.gw.provider.favorite/favorite"), null,
                "ItemCode=?", new String[] {itemCode}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }
}
