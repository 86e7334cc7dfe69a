package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.ott.launcher.HomeRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The router takes the forward URIs as the home's cells, search and the topic pages send them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ActionControlActivityTest {

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    /**
     * The programme, category and topic URIs open their screens; a URI too short or of an unknown
     * template shows its error.
     */
    @Test
    @Config(instrumentedPackages = "newprocess.ActionControlActivityTest")
    public void programmeCategoryAndTopicUrisOpenTheirScreensAndBadUrisShowTheirErrors() throws Exception {
        Intent detail = route("bestv.ott.action.online.main", "|1||P2001|TV#DRA#");
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P2001", detail.getStringExtra("ItemCode"));
        assertEquals("TV#DRA#", detail.getStringExtra("CategoryCode"));
        // without its category, the programme's category is looked up first
        assertEquals("TV#DRA#", route("bestv.ott.action.online.main", "|1||P2001|").getStringExtra("CategoryCode"));

        Intent wall = route("bestv.ott.action.online.main", "|4||MOV#ACT#|MOV#ACT#");
        assertEquals("com.lanvezo.online.onlineposter", wall.getAction());
        assertEquals("MOV#", wall.getStringExtra("CategoryCode"));
        assertEquals("MOV#ACT#", wall.getStringExtra("CategoryItemCode"));

        Intent topic = route("bestv.ott.action.online.topic", "|1||A1|TOPIC#");
        assertEquals("bestv.ott.action.topicvideo", topic.getAction());
        assertEquals("A1", topic.getStringExtra("AlbumCode"));
        assertEquals("bestv.ott.action.topicmain", route("bestv.ott.action.online.topic", "||||TOPIC#").getAction());

        // a URI too short or of an unknown template shows its error
        assertTrue(error("|1|P2001").contains("0303"));
        assertTrue(error("|1||P9999|TOPIC#").contains("0302"));
    }

    /** The screen the router opens for the URI, sent with the action. */
    static Intent route(String action, String uri) throws Exception {
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("param", uri);
        ActionControlActivity router = HomeRun.launch(ActionControlActivity.class, intent).get();
        HomeRun.until(router::isFinishing, 50);
        assertTrue(router.isFinishing());
        Intent started = Shadows.shadowOf(router).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** The text of the error dialog that the router shows for the URI. */
    private static String error(String uri) throws Exception {
        Intent intent = new Intent("bestv.ott.action.online.main")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("param", uri);
        ActionControlActivity router = HomeRun.launch(ActionControlActivity.class, intent).get();
        HomeRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        for (TextView view : HomeRun.findAll(dialog.getWindow().getDecorView(), TextView.class)) {
            text.append(view.getText()).append('\n');
        }
        dialog.dismiss();
        return text.toString();
    }
}
