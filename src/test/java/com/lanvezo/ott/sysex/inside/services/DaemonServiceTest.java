/*
 * Exercises DaemonService and CustomizeKeyMgr against a terminal data file written in setUp under
 * files/cus_config, with a faked running task whose top activity is the launcher's ChildLauncher.
 * The first test creates the service, then sends refreshdata and shortcutkey broadcasts and idles
 * the main looper after each so the receiver runs. It checks the started activities, the not-found
 * toast and the menu dialog, and that nothing is acted on before SEND_KEYS is granted. The second
 * test calls checkResult directly to pin how a channel number maps to an intent.
 */
package com.lanvezo.ott.sysex.inside.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The key daemon as the firmware drives it, on the home screen, with the terminal data file
 * where the code reads it: channels 100-199 open the category wall, 300 a class of an app, the
 * red key (183) starts an app and the menu key (82) shows the system menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The file must exist before the service or CustomizeKeyMgr is built, and both tests build
        // them only after setUp.
        File config = new File(app.getFilesDir(), "cus_config/DefaultTerminalData.json");
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            // Two virtual channel ranges, 100 to 199 and 300 alone, one shortcut on keycode 183,
            // and the menu keycode 82 with its own disable filter.
            out.write(("{\"VirtualChannelEnablefilter\":\"com.lanvezo.ott.launcher\","
                    + "\"MenuKey\":{\"keycode\":82,\"disablefilter\":\"com.lanvezo.online\"},"
                    + "\"VirtualChannels\":["
                    + "{\"start\":100,\"end\":199,\"action\":\"\",\"uri\":\"bestv.ott.action.online.main:|4||CLS#OLD#|CLS#OLD#\",\"packagename\":\"\",\"classname\":\"\"},"
                    + "{\"start\":300,\"end\":300,\"action\":\"\",\"uri\":\"a:b:c\",\"packagename\":\"com.lanvezo.fitness\",\"classname\":\"com.lanvezo.fitness.Main\"}],"
                    + "\"ShortcutKeys\":[{\"keycode\":183,\"packagename\":\"com.lanvezo.fitness\",\"classname\":\"com.lanvezo.fitness.Main\","
                    + "\"mainactivity\":\"com.lanvezo.fitness.Main\",\"assign\":\"\",\"action\":\"\"}]}").getBytes("UTF-8"));
        }
        // Fakes the foreground task so the daemon sees ChildLauncher on top; its class name starts
        // with the file's VirtualChannelEnablefilter value.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName(app.getPackageName(), "com.lanvezo.ott.launcher.ChildLauncher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
    }

    @Test
    @Config(instrumentedPackages = "newprocess.DaemonKeysTest")
    public void numberKeysOpenTheirChannelsTargetShortcutKeysTheirAppAndMenuTheSystemMenu() {
        Robolectric.buildService(DaemonService.class).create();
        // a sender without the firmware's permission is not heard
        broadcast(new Intent("com.lanvezo.inside.refreshdata").putExtra("channel", "105"));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions("com.lanvezo.inside.permission.SEND_KEYS");

        // Channel 105 falls in 100-199: the uri's part before the colon becomes the action, the
        // part after it becomes the param extra, and the channel extra is the offset 105 - 100 =
        // 5.
        broadcast(new Intent("com.lanvezo.inside.refreshdata").putExtra("channel", "105"));
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", channel.getAction());
        assertEquals("|4||CLS#OLD#|CLS#OLD#", channel.getStringExtra("param"));
        assertEquals("5", channel.getStringExtra("channel"));
        // 250 is in neither range, so nothing starts and the toast's dischannel view shows
        // channel_not_found.
        broadcast(new Intent("com.lanvezo.inside.refreshdata").putExtra("channel", "250"));
        assertNull(shadowOf(app).getNextStartedActivity());
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(R.id.dischannel);
        assertEquals(app.getString(R.string.channel_not_found), shown.getText().toString());

        // 183 matches the ShortcutKeys entry, so that entry's package and class form the started
        // component.
        broadcast(new Intent("com.lanvezo.inside.shortcutkey").putExtra("shortcutkey", 183));
        assertEquals(new ComponentName("com.lanvezo.fitness", "com.lanvezo.fitness.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // 82 is the file's MenuKey; the dialog it shows must have a search view that starts the
        // search action.
        broadcast(new Intent("com.lanvezo.inside.shortcutkey").putExtra("shortcutkey", 82));
        ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
        assertEquals("bestv.ott.action.search", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aChannelNumberFallsInTheFirstRangeHoldingItAndItsOffsetIsSentAboveTheStart() {
        // Built directly on the application so checkResult can be called without the service or
        // any broadcast.
        CustomizeKeyMgr keys = new CustomizeKeyMgr(app);
        // 100 is the range start, offset 0, and in that case no channel extra is put at all.
        Intent start = keys.checkResult("100");
        assertEquals("bestv.ott.action.online.main", start.getAction());
        assertFalse(start.hasExtra("channel"));
        // 199 - 100 = 99 is sent; 200 lies past both ranges and gives null.
        assertEquals("99", keys.checkResult("199").getStringExtra("channel"));
        assertNull(keys.checkResult("200"));
        // a uri of three parts is passed over for the package and class
        assertNull(keys.checkResult("300").getAction());
        assertNull(keys.checkResult("300").getComponent());
    }

    /**
     * Idling the main looper delivers the broadcast to the registered receivers and runs what they
     * post before the assertions look.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }
}
