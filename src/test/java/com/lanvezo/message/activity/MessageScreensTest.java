/*
 * Tests the message centre and the notice popup against messages inserted through MessageDao after
 * the provider has been cleared. The centre test pages through nine unread messages four at a
 * time, marks all read and switches tabs, checking the titles and the page label. The notice test
 * steps the popup between three messages and checks the button limits and closing.
 */
package com.lanvezo.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message centre's pages and tabs, and the notice popup, on stored messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MessageScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeMessages() {
        // Clears all stored messages before each test, so counts such as 9 and 0 below start from
        // an empty store.
        app.getContentResolver().delete(Uri.parse("content://com.lanvezo.ott.child.gw.provider.message/clear"), null, null);
        // Points the DAO at the application context before store() inserts through it.
        MessageDao.getInstance().setContext(app);
    }

    @After
    public void close() {
        // Closes every launched screen, so the next test does not see the last one's activities or
        // dialogs.
        HomeRun.closeAll();
    }

    @Test
    public void nineUnreadMakeThreePagesOfFourAndMarkAllReadMovesThemToTheReadTab() throws Exception {
        // Worked case: 9 messages at 4 per page give 3 pages holding 4, 4 and 1, hence "1/3" and
        // the last page's single title.
        store(9);
        MsgCenterActivity centre = HomeRun.launch(MsgCenterActivity.class, new Intent("bestv.ott.intent.action.message")).get();
        assertTrue(HomeRun.until(() -> titles(centre).size() == 4, 50));
        // Newest first: larger numbers carry later publish times, so Message 9 leads.
        assertEquals(Arrays.asList("Message 9", "Message 8", "Message 7", "Message 6"), titles(centre));
        assertEquals("1/3", HomeRun.text(centre, R.id.msgpage));

        // Moving focus to the right arrow turns the page; no click is needed.
        centre.findViewById(R.id.arrowright).requestFocus();
        assertEquals(Arrays.asList("Message 5", "Message 4", "Message 3", "Message 2"), titles(centre));
        assertEquals("2/3", HomeRun.text(centre, R.id.msgpage));
        // Lets time pass before the arrow is focused again.
        HomeRun.pass(700);
        centre.findViewById(R.id.arrowright).requestFocus();
        assertEquals(Arrays.asList("Message 1"), titles(centre));
        assertEquals("3/3", HomeRun.text(centre, R.id.msgpage));

        // Mark all read leaves all 9 messages stored, with none unread, and returns the centre to
        // page 1.
        centre.findViewById(R.id.btimg_readtag).performClick();
        assertTrue(HomeRun.until(() -> titles(centre).size() == 4, 50));
        assertEquals("1/3", HomeRun.text(centre, R.id.msgpage));
        assertEquals(0, MessageDao.getInstance().queryUnreadCount());
        assertEquals(9, MessageDao.getInstance().queryCount());

        centre.findViewById(R.id.btn_read).performClick();
        // With nothing unread, the centre shows the note and the label reads "1/1", so an empty
        // list still counts as one page.
        assertTrue(HomeRun.until(() -> "No unread messages".equals(HomeRun.text(centre, R.id.item_msgnote)), 50));
        assertEquals("1/1", HomeRun.text(centre, R.id.msgpage));
    }

    @Test
    public void noticePopupShowsTheLatestAndStepsBackAndForth() throws Exception {
        // The popup opens on the newest message, so Next starts disabled.
        store(3);
        Activity notice = HomeRun.launch(NoticeActivity.class, new Intent()).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Message 3", text(dialog, R.id.notice_title));
        assertFalse(dialog.findViewById(R.id.btn_next).isEnabled());

        // Two steps back from Message 3 reach Message 1, the oldest, where Prev becomes disabled.
        dialog.findViewById(R.id.btn_prev).performClick();
        dialog.findViewById(R.id.btn_prev).performClick();
        assertEquals("Message 1", text(dialog, R.id.notice_title));
        // Trimmed because the summary view may add whitespace around the stored text.
        assertEquals("Summary 1", text(dialog, R.id.notice_text).trim());
        assertFalse(dialog.findViewById(R.id.btn_prev).isEnabled());
        dialog.findViewById(R.id.btn_next).performClick();
        assertEquals("Message 2", text(dialog, R.id.notice_title));

        dialog.findViewById(R.id.btn_close).performClick();
        // Runs the posted close work before the test checks that the activity is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(notice.isFinishing());
    }

    /** Unread messages "Message 1" to "Message n", published a day apart. */
    private static void store(int n) {
        // Numbers run 1 to n inclusive; each message is stored unread.
        for (int i = 1; i <= n; i++) {
            Message msg = new Message();
            msg.setTitle("Message " + i);
            msg.setSummary("Summary " + i);
            // The day is zero-padded and rises with i, so later numbers publish later; the format
            // holds only for n up to 31.
            msg.setPublishTime(String.format("2024-01-%02d 10:00:00", i));
            MessageDao.getInstance().insert(msg);
        }
    }

    /** The titles of the rows on the centre's page. */
    static List<String> titles(Activity centre) {
        List<String> titles = new ArrayList<>();
        for (TextView view : HomeRun.findAll(centre.findViewById(R.id.layinclude), TextView.class)) {
            // Only the rows' title views are kept; other TextViews inside the included layout are
            // skipped.
            if (view.getId() == R.id.msg_title) {
                titles.add(view.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Assumes the view with this id is a TextView in the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
