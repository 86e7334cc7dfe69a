/*
 * Checks the XMPP session's lifecycle under Robolectric. The multi-screen service stops itself
 * until the SDK is initialised, and the alarm receiver then restarts it with an alarm flag. The
 * timed task service broadcasts to that receiver only after a "start" command. A connectivity
 * broadcast binds a kept-alive session again, and a bind-list request made before any connection
 * is queued as an operation. Each test begins with a new SmackSdk singleton, so init state from
 * one test cannot reach the next.
 */
package com.lanvezo.smacksdk.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The session service, its heartbeat receiver, the timer, and the reconnect on the network's return. */
@RunWith(RobolectricTestRunner.class)
public class XmppSessionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSdk() {
        // Builds a new SmackSdk by reflection and installs it as the static instance, so every
        // test sees an uninitialised SDK.
        SmackSdk.instance = ReflectionHelpers.callConstructor(SmackSdk.class);
    }

    @Test
    public void theSessionServiceStopsItselfBeforeTheSdkIsInitialisedAndTheHeartbeatRestartsIt() {
        MultiScreenService service = Robolectric.buildService(MultiScreenService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Drains the start-up queue of started-service intents, so the next intent read after the
        // broadcast is the one the alarm receiver started.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the app started as it came up
        }
        new AlarmReceiver().onReceive(app, new Intent("bestv.ott.action.alarmreceiver"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MultiScreenService.class.getName(), started.getComponent().getClassName());
        // The restart carries extra_alarm set to true; the false default makes the assertion fail
        // if the extra is missing.
        assertTrue(started.getBooleanExtra("extra_alarm", false));
    }

    @Test
    public void theTimerBroadcastsToTheHeartbeatReceiverUntilStopped() {
        TimedTaskService timer = Robolectric.buildService(TimedTaskService.class).create().get();
        // A "stop" comes before any start; idleFor advances the main looper's clock five minutes
        // and runs the delayed tasks due in that window, and none of them may broadcast.
        timer.onStartCommand(new Intent().putExtra("mode", "stop"), 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        timer.onStartCommand(new Intent().putExtra("mode", "start"), 0, 2);
        // After "start", the same five minutes must yield a broadcast, and the first one names
        // AlarmReceiver as its explicit component.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(app).getBroadcastIntents().get(0).getComponent().getClassName());
    }

    @Test
    public void whenTheNetworkReturnsAKeptAliveSessionConnectsAgain() {
        // The connectivity broadcast below runs against an initialised SDK, a saved username and
        // password, and keep-alive set on the client.
        SmackSdk.getInstance().init(app, new ServerConfig("localhost", "127.0.0.1", null, false), "stb", false);
        XmppPreferences.saveUsername(app, "tv");
        XmppPreferences.savePassword(app, "secret");
        SmackSdk.getInstance().getXmppClient().setKeepAlive(true, false);

        // Bound connections are counted before the broadcast, so the reconnect shows as exactly
        // one new binding.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aBindListAskedBeforeTheFirstConnectionWaitsBehindALogin() {
        SmackSdk.getInstance().init(app, new ServerConfig("localhost", "127.0.0.1", null, false), "stb", false);
        XmppManager manager = new XmppManager(new Handler(Looper.getMainLooper()), app);
        manager.setHandler(new Handler(Looper.getMainLooper()));

        manager.getBindList(5);

        // Index 1 of getOperations() is read as a map keyed by request id: the id 5 given to
        // getBindList maps to getbindlist.
        assertEquals(Constants.OP_TYPE.getbindlist, SmackSdk.getInstance().getXmppClient().getOperations()[1].get(5));
    }
}
