/*
 * Drives one signed-in run from start to finish. It starts the AuthenDaemonService that sign-in
 * requested, waits for the count toast, then opens the message centre through its menu action and
 * opens the second row in the detail screen. Finally it reopens the centre and deletes that
 * message from the read tab. Every screen reads the same MessageDao store, so the steps must run
 * in this order: each one relies on the read state the one before left behind.
 */
package com.lanvezo.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.service.AuthenDaemonService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * After sign-in the daemon polls the stand-in's messages, the publish broadcast shows
 * their count, and the centre (the function menu's action) lists them, opens one in the detail,
 * which marks it read, and deletes it from the read tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MsgCenterActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    @Config(instrumentedPackages = "newprocess.MsgCenterPolledTest")
    public void polledMessagesAreAnnouncedListedReadAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records startService calls, so each recorded start of
        // AuthenDaemonService is built and run by hand; create() then startCommand(0, 1) runs
        // onCreate and onStartCommand with flags 0 and start id 1.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null && AuthenDaemonService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(AuthenDaemonService.class, started).create().startCommand(0, 1);
            }
        }
        // The toast appears only after the daemon's poll completes, so the check polls for it
        // instead of reading it once.
        assertTrue(HomeRun.until(() -> ShadowToast.getLatestToast() != null
                && "3 new messages".equals(text(ShadowToast.getLatestToast().getView(), R.id.toast_text)), 100));

        MsgCenterActivity centre = open();
        // Rows fill in asynchronously, so the count of three is awaited before their order is
        // compared.
        assertTrue(HomeRun.until(() -> MessageScreensTest.titles(centre).size() == 3, 50));
        assertEquals(Arrays.asList("Family Night", "River Town is here", "Welcome"), MessageScreensTest.titles(centre));
        assertEquals("1/1", HomeRun.text(centre, R.id.msgpage));

        // Row 1 is the second title, "River Town is here". Clicking its line area only records the
        // detail intent, so the test launches MsgDetailActivity from that intent itself.
        row(centre, 1).findViewById(R.id.lay_linecontext).performClick();
        MsgDetailActivity detail = HomeRun.launch(MsgDetailActivity.class, shadowOf(centre).getNextStartedActivity()).get();
        assertTrue(HomeRun.until(() -> "River Town is here".equals(HomeRun.text(detail, R.id.msg_title)), 50));
        assertEquals("All six episodes of River Town are now online.", HomeRun.text(detail, R.id.msg_detail));
        // The detail's pager reads position 2 of 3, the same row that was clicked.
        assertEquals("2/3", HomeRun.text(detail, R.id.msgpage));
        // Opening the detail marks the message read, so the unread count drops from 3 to 2.
        assertTrue(HomeRun.until(() -> MessageDao.getInstance().queryUnreadCount() == 2, 50));

        // A new centre instance lists only the two unread messages on its first tab.
        MsgCenterActivity again = open();
        assertTrue(HomeRun.until(() -> MessageScreensTest.titles(again).size() == 2, 50));
        // The read tab holds only the message opened above.
        again.findViewById(R.id.btn_readed).performClick();
        assertTrue(HomeRun.until(() -> MessageScreensTest.titles(again).equals(Arrays.asList("River Town is here")), 50));
        assertEquals("2024-03-12", text(row(again, 0), R.id.msg_pubtime));
        View delete = row(again, 0).findViewById(R.id.btn_msgdel);
        // Both presses come before any wait, and the empty-tab note is expected only after the
        // pair.
        delete.performClick();
        delete.performClick();
        assertTrue(HomeRun.until(() -> "No read messages".equals(HomeRun.text(again, R.id.item_msgnote)), 50));
        // The deleted row can still be found by title with status 9, while queryCount reports 2 of
        // the three polled messages.
        assertEquals(9, MessageDao.getInstance().getMessageByTitle("River Town is here").getStatus());
        assertEquals(2, MessageDao.getInstance().queryCount());
    }

    /**
     * Uses the same action the function menu sends, restricted to this package so only this app's
     * activity resolves it.
     */
    private static MsgCenterActivity open() {
        Intent menu = new Intent("bestv.ott.intent.action.message")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return HomeRun.launch(MsgCenterActivity.class, menu).get();
    }

    /**
     * Rows are the direct children of layinclude in display order, so index 0 is the top row.
     */
    private static View row(Activity centre, int index) {
        return ((android.view.ViewGroup) centre.findViewById(R.id.layinclude)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
