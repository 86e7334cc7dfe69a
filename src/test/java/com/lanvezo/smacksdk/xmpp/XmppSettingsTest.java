/*
 * Tests three settings rules. It parses XMPPConfig strings of the form port#timeout into a
 * ServerDetailConfig through MultiScreenManager's formatDetailConfig. It keeps or drops saved
 * credentials as the server host stays the same or changes. It checks the error code a synchronous
 * ConnectTask reports when nothing listens on the port.
 */
package com.lanvezo.smacksdk.xmpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvezo.ott.multiscreen.MultiScreenManager;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.ServerDetailConfig;
import com.lanvezo.smacksdk.xmpp.task.ConnectTask;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The XMPP settings' rules: the XMPPConfig value, the saved account on a server change, a failed connect. */
@RunWith(RobolectricTestRunner.class)
public class XmppSettingsTest {

    @Test
    public void xmppConfigGivesThePortAndTimeoutOrThePortAloneOrNothing() {
        // Surrounding spaces are tolerated: " 15222#3000 " splits at '#' into port 15222 and
        // timeout 3000.
        ServerDetailConfig both = detail(" 15222#3000 ");
        assertEquals(15222, both.serverPort);
        assertEquals(3000, both.packetConnectTimeout);
        ServerDetailConfig port = detail("5222#");
        assertEquals(5222, port.serverPort);
        // With nothing after '#', the timeout falls back to 10000 while the port is still read.
        assertEquals(10000, port.packetConnectTimeout);
        // Input with no number, or an empty string, gives null rather than throwing.
        assertNull(detail("port"));
        assertNull(detail(""));
    }

    @Test
    public void anotherHostDropsTheSavedAccountTheSameHostKeepsIt() {
        Context app = RuntimeEnvironment.getApplication();
        XmppPreferences.saveServerConfig(app, new ServerConfig("localhost", "h1", null, false));
        XmppPreferences.saveUsername(app, "tv");
        XmppPreferences.savePassword(app, "secret");
        // Saving again for the same host h1, now with a detail config, leaves the saved username
        // and password in place.
        XmppPreferences.saveServerConfig(app, new ServerConfig("localhost", "h1", new ServerDetailConfig(5222), false));
        assertTrue(XmppPreferences.hasCredentials(app));
        XmppPreferences.saveServerConfig(app, new ServerConfig("localhost", "h2", null, false));
        // Switching the host to h2 clears the account, and the username then reads back as an
        // empty string.
        assertFalse(XmppPreferences.hasCredentials(app));
        assertEquals("", XmppPreferences.getUsername(app));
    }

    @Test
    public void aConnectToAClosedPortReportsItsErrorCode() throws Exception {
        int closed;
        // Port 0 asks the system for a free loopback port; the socket closes at the end of the try
        // block, so nothing listens on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        int[] reported = new int[2];
        // run() executes the task on the test thread, so the callback has filled in reported
        // before the assertion.
        new ConnectTask("127.0.0.1", closed, "localhost", 1000, new XmppManager.ConnectCallback() {
            @Override
            public void onConnected(AbstractXMPPConnection connection, int code, int requestId) {
                reported[0] = code;
                reported[1] = requestId;
            }

            @Override
            public boolean isConnectionAlive() {
                return false;
            }
        }, 7).run();
        // A refused connect reports code -201 together with the request id 7 that was passed to
        // the task.
        assertArrayEquals(new int[] {-201, 7}, reported);
    }

    private static ServerDetailConfig detail(String xmppConfig) {
        // Calls formatDetailConfig on a new MultiScreenManager by reflection, passing the raw
        // XMPPConfig string.
        return ReflectionHelpers.callInstanceMethod(new MultiScreenManager(), "formatDetailConfig",
                ClassParameter.from(String.class, xmppConfig));
    }
}
