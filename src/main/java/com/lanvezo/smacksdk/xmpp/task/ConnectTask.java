/*
 * Opens a new XMPP TCP connection off the calling thread and hands it to the callback with a
 * status code. run first asks the callback whether a connection is already alive and does nothing
 * if so. Otherwise it builds a configuration from the stored host, port and service name plus a
 * TLS context, applies the reply timeout and connects. Success leaves code 200, and each caught
 * connect failure is logged and sets -201. In both cases onConnected receives the connection
 * object and this task's request id.
 */
package com.lanvezo.smacksdk.xmpp.task;

import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.log.SdkLog;
import com.lanvezo.smacksdk.xmpp.XmppManager;

import java.io.IOException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class ConnectTask extends BaseTask {

    String host;
    int port;
    String serviceName;
    int timeout;

    XmppManager.ConnectCallback callback = null;

    public ConnectTask( String host, int port, String service,
                       int timeout, XmppManager.ConnectCallback callback, int requestId) {
        super(requestId);
        this.host = host;
        this.port = port;
        this.serviceName = service;
        this.callback = callback;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        SdkLog.logError("smack-ConnectTask", "connect task run.");
        // When a live connection already exists, onConnected is never called for this request id.
        if(!callback.isConnectionAlive()) {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration
                    .builder()
                    .setHost(host)
                    .setServiceName(serviceName)
                    .setCustomSSLContext(createSslContext())
                    .setSendPresence(true)
                    .setPort(port)
                    .setDebuggerEnabled(SmackSdk.getInstance().isDebuggerEnabled())
                    .build();


            SdkLog.logMessage("smack-ConnectTask", "xmppHost=" + host + ", service=" + serviceName + ",timeout=" + timeout);

            AbstractXMPPConnection connection = new XMPPTCPConnection(config);
            // On failure, the connection object that did not connect is still passed to
            // onConnected with -201.
            int errorCode = 200;
            try {
                // Smack treats this value as milliseconds; it bounds how long later replies are
                // awaited.
                connection.setPacketReplyTimeout(timeout);
                connection.connect();
            } catch (SmackException e) {
                SdkLog.logError("smack-ConnectTask", "connect SmackException", e);
                e.printStackTrace();
                errorCode = -201;
            } catch (IOException e) {
                SdkLog.logError("smack-ConnectTask", "connect IOException", e);
                e.printStackTrace();
                errorCode = -201;
            } catch (XMPPException e) {
                SdkLog.logError("smack-ConnectTask", "connect XMPPException", e);
                e.printStackTrace();
                errorCode = -201;
            }
            callback.onConnected(connection, errorCode, requestId);
        }
    }

    /**
     * Returns null if the TLS context cannot be created or initialised, and that null is passed to
     * the builder as is.
     */
    private SSLContext createSslContext() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sc.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
            sc = null;
        }
        return sc;
    }
}
