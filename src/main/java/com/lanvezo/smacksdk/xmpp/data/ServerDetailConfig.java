/*
 * Holds the port and the reply timeout; the one-argument constructor keeps the 10000 ms default,
 * and the two-argument one replaces it.
 */
package com.lanvezo.smacksdk.xmpp.data;

/**
 * XMPP server port and reply timeout in milliseconds (10000 when not given).
 */
public class ServerDetailConfig {
    public int serverPort;
    public int packetConnectTimeout = 10000;

    public ServerDetailConfig(int serverPort) {
        this.serverPort = serverPort;
    }

    public ServerDetailConfig(int serverPort, int packetConnectTimeout) {
        this.serverPort = serverPort;
        this.packetConnectTimeout = packetConnectTimeout;
    }

    @Override
    public String toString() {
        // Both numbers appear in logs, for example ServerDetailConfig{serverPort=5222,
        // packetConnectTimeout=10000}.
        return "ServerDetailConfig{serverPort=" + serverPort + ", packetConnectTimeout=" + packetConnectTimeout + "}";
    }
}
