package com.lanvezo.smacksdk.xmpp.data;

/**
 * Where the XMPP server is: service (domain) name, host, optional port/timeout, and whether
 * Smack's debugger is on.
 */
public class ServerConfig {
    public String serviceName;
    public String hostName;
    public ServerDetailConfig detailConfig;
    public boolean isDebug;

    public ServerConfig(String serviceName, String hostName, ServerDetailConfig detailConfig, boolean isDebug) {
        this.serviceName = serviceName;
        this.hostName = hostName;
        this.detailConfig = detailConfig;
        this.isDebug = isDebug;
    }
}
