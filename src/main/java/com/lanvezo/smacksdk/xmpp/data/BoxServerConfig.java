package com.lanvezo.smacksdk.xmpp.data;

/**
 * Server config of the box (stb) side, with the multi-bind switch and multi-bind server address.
 */
public class BoxServerConfig extends ServerConfig {
    public boolean isMulBind;
    public String mulBindServer;

    public BoxServerConfig(String serviceName, String hostName, ServerDetailConfig detailConfig, boolean isDebug,
                           boolean isMulBind, String mulBindServer) {
        super(serviceName, hostName, detailConfig, isDebug);
        this.isMulBind = isMulBind;
        this.mulBindServer = mulBindServer;
    }
}
