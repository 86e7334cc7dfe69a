/*
 * Holds SDK-wide state in one eagerly created instance: the application context, the debug flag
 * and the MultiManager client. init runs once and persists the server config and client type
 * through XmppPreferences.
 */
package com.lanvezo.smacksdk;

import android.content.Context;

import com.lanvezo.smacksdk.log.BesTVLog;
import com.lanvezo.smacksdk.xmpp.MultiManager;
import com.lanvezo.smacksdk.xmpp.XmppPreferences;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;

/**
 * Simple singleton class for interacting with the SDK
 *
 */
public class SmackSdk {
    /**
     * Created on class load, and reachable both through this public field and through getInstance.
     */
    public static SmackSdk instance = new SmackSdk();

    private Context appContext;
    private MultiManager xmppClient;
    private boolean debuggerEnabled = false;
    /**
     * Set only after every init step has returned, so a call that throws partway leaves it false
     * and init can be run again.
     */
    private boolean initialized;

    private SmackSdk() {

    }

    public static SmackSdk getInstance() {
        return instance;
    }

    /**
     * Initialize the SDK.
     *
     * @param appContext
     */
    public void init(Context appContext, ServerConfig config, String clientType, boolean isDebug) {
        // Later calls are logged and ignored, so their config, client type and debug flag are
        // dropped; use setServerConfig directly to change the config.
        if (isInitialized()) {
            BesTVLog.logError("ContentValues", "inited return");
            return;
        }
        // appContext must be set before setServerConfig and saveClientType, because both write
        // preferences through it.
        this.appContext = appContext.getApplicationContext();
        this.setDebuggerEnabled(isDebug);
        xmppClient = new MultiManager(appContext);
        setServerConfig(config);
        saveClientType(clientType);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MultiManager getXmppClient() {
        return xmppClient;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * 缓存服务端配置
     * @param config
     */
    public void setServerConfig(ServerConfig config) {
        // Writes through appContext, which stays null until init has run.
        XmppPreferences.saveServerConfig(appContext, config);
    }

    private void saveClientType(String clientType) {
        XmppPreferences.saveClientType(appContext, clientType);
    }

    /**
     * Toggle debug messages
     *
     * @param enabled
     */
    public void setDebuggerEnabled(boolean enabled) {
        // Logged at error level, so the change appears whenever SDK logging is on.
        BesTVLog.logError("ContentValues", "setDebuggerEnabled=" + enabled);
        this.debuggerEnabled = enabled;
    }

    public boolean isDebuggerEnabled() {
        return debuggerEnabled;
    }

}
