package com.lanvezo.ott.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.provider.DoAuthen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.signin.SignInServer;

/**
 * Message polling as the daemon service runs it after login, against the stand-in's message list.
 * <p>
 * Runs in its own Robolectric sandbox (a package list no other test uses, naming no class): the
 * program keeps its sign-in in process-wide singletons (DataCache, AuthenProxy, EpgClient), which
 * in the shared sandbox carry whatever sign-in an earlier test left; this test needs a real one.
 */
@Config(instrumentedPackages = "sandbox.signedin")
@RunWith(RobolectricTestRunner.class)
public class DataTaskTest {

    @Test
    public void newMessagesAreStoredAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().delete(Uri.parse("content://com.lanvezo.ott.child.gw.provider.message/clear"), null, null);
        SignInServer.start(8090);
        try {
            DoAuthen.getInstance().open("", 30000);
            DoAuthen.getInstance().login("", 30000);
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildService(AuthenDaemonService.class).create().startCommand(0, 1);

            Intent publish = null;
            for (int i = 0; i < 200 && publish == null; i++) {
                Thread.sleep(50);
                publish = sent(app, "com.lanvezo.msg.Publish");
            }
            assertNotNull("no com.lanvezo.msg.Publish broadcast", publish);
            // The stand-in has 4 messages; one of them has ended.
            assertEquals(3, publish.getIntExtra("NewMessageCount", -1));
            assertEquals(3, publish.getIntExtra("UnReadMessageCount", -1));
            assertEquals(3, sent(app, "bestv.ott.action.data.updated").getIntExtra("MsgUpdatedCount", -1));
            List<String> titles = new ArrayList<String>();
            for (Message m : MessageDao.getInstance().queryAll()) {
                titles.add(m.getTitle());
            }
            titles.sort(null);
            assertEquals(Arrays.asList("Family Night", "River Town is here", "Welcome"), titles);
        } finally {
            SignInServer.stop();
        }
    }

    private static Intent sent(Application app, String action) {
        for (Intent it : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(it.getAction())) {
                return it;
            }
        }
        return null;
    }
}
