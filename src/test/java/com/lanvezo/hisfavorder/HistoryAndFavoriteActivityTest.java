/*
 * Exercises the local history and favourites screens, each reached through the chooser, which
 * forwards the function menu's action to the local screen. Two plays are recorded with time
 * between them; the list must show the newer first, and clicking a poster must start that
 * programme's action with its parameter. A favourite is then added and deleted with delete all,
 * and both the empty hint and the favourite provider's row count are checked.
 */
package com.lanvezo.hisfavorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.lanvezo.hisfavorder.activity.HistoryAndFavoriteActivity;
import com.lanvezo.ott.baseservices.ChooseHistoryAndFavoriteActivity;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.voice.view.VoiceTagTextView;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The local history and favourites, opened from the function menu through the chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HistoryAndFavoriteActivityTest {

    private static final String RIVER_TOWN = "bestv.ott.action.online.main:|1||P2001|TV#DRA#";

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * The history lists the played programmes newest first and one opens its programme; delete all
     * empties the favourites.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.HistoryAndFavoriteActivityTest")
    public void historyListsThePlayedProgrammesNewestFirstAndDeleteAllEmptiesTheFavourites() throws Exception {
        // the history lists the played programmes newest first and one opens its programme
        HisFavSwitchHelper.getInstance().onlineAddHistory("P1001", "MOV#ACT#", "bestv.ott.action.online.main:|1||P1001|MOV#ACT#",
                "", 1, 600, 0, 6420, "Harbor Lights", null);
        // Puts time between the two plays, so River Town is the newer entry and lists first.
        HomeRun.pass(1100);
        HisFavSwitchHelper.getInstance().onlineAddHistory("P2001", "TV#DRA#", RIVER_TOWN, "", 2, 300, 1, 2700, "River Town", null);
        HistoryAndFavoriteActivity history = open("bestv.ott.action.record");
        assertTrue(HomeRun.until(() -> titles(history).size() == 2, 50));
        assertEquals("River Town", titles(history).get(0));
        assertEquals("Harbor Lights", titles(history).get(1));

        // Index 0 is River Town, the newest; its poster is the parent view of the title.
        poster(history, 0).performClick();
        Intent next = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", next.getAction());
        assertEquals("|1||P2001|TV#DRA#", next.getStringExtra("param"));
        // Closes the history screen before the favourites screen is opened through the chooser.
        HomeRun.closeAll();

        // delete all empties the favourites
        HisFavSwitchHelper.getInstance().onlineAddFavorite("P2001", "TV#DRA#", RIVER_TOWN, 1, "", "River Town", null);
        HistoryAndFavoriteActivity screen = open("bestv.ott.action.favorite");
        assertTrue(HomeRun.until(() -> titles(screen).size() == 1, 50));

        // The delete button opens a dialog, and its delete-all button clears the favourites.
        screen.findViewById(R.id.deleteBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_delete_all).performClick();
        assertTrue(HomeRun.until(() -> "No favourites yet".equals(HomeRun.text(screen, R.id.emptyHint)), 50));
        // Queries the provider directly, proving the rows were removed from storage and not only
        // from the screen; try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lanvezo.ott.child.gw.provider.favorite/favorite"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** The screen the chooser forwards the function menu's action to. */
    private static HistoryAndFavoriteActivity open(String action) throws Exception {
        // The package is set so that the action resolves to this app's chooser.
        Intent menu = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity chooser = HomeRun.launch(ChooseHistoryAndFavoriteActivity.class, menu).get();
        // If the chooser has not forwarded yet, local is null and the assertion below fails.
        HomeRun.until(chooser::isFinishing, 50);
        Intent local = Shadows.shadowOf(chooser).getNextStartedActivity();
        // This test adds no cloud configuration, so the chooser forwards to the local action.
        assertEquals("bestv.ott.action.hisfav.local", local.getAction());
        return HomeRun.launch(HistoryAndFavoriteActivity.class, local).get();
    }

    /**
     * Only title views that are shown are counted, so hidden titles in the poster grid do not add
     * to the size.
     */
    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (VoiceTagTextView title : HomeRun.findAll(screen.findViewById(R.id.video_post_content), VoiceTagTextView.class)) {
            if (title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * The index counts every title view, hidden ones included, unlike titles(), so the two agree
     * only while the earlier posters are shown.
     */
    private static android.view.View poster(Activity screen, int index) {
        List<VoiceTagTextView> titles = HomeRun.findAll(screen.findViewById(R.id.video_post_content), VoiceTagTextView.class);
        return (android.view.View) titles.get(index).getParent();
    }
}
