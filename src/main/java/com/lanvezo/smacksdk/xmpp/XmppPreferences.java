/*
 * Static helpers over one private SharedPreferences file, multi_screen_xmpp, holding the server
 * address, client type, account credentials and keep-alive flag. Every write goes through commit,
 * so it reaches storage before the call returns and blocks the calling thread until then.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.smacksdk.log.BesTVLog;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;

public class XmppPreferences {
    public static void saveServerConfig(Context appSaveCtx, ServerConfig config) {
        SharedPreferences sp = appSaveCtx.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        // A host or service name that differs from the stored one wipes the saved credentials
        // before the new values are written, so credentials never carry over to another server; a
        // null hostName or serviceName always counts as different.
        String oldxmppHost = sp.getString("xmpp_host", "");
        String oldxmppService = sp.getString("xmpp_service", "");

        if (!oldxmppHost.equals(config.hostName)
                || !oldxmppService.equals(config.serviceName)) {
            clearCredentials(appSaveCtx);
        }

        editor = sp.edit();
        editor.putString("xmpp_host", config.hostName);
        editor.putString("xmpp_service", config.serviceName);
        // Port and timeout are written only when a detailConfig is present; without one the
        // earlier values stay as they were.
        if (config.detailConfig != null) {
            BesTVLog.logMessage("smack_localutisl", "config.detailconfig" + config.detailConfig.toString());
            editor.putInt("xmpp_port", config.detailConfig.serverPort);
            editor.putInt("connect_time", config.detailConfig.packetConnectTimeout);
        } else {
            BesTVLog.logError("smack_localutisl", "config.detailconfig=null");
        }
        editor.commit();
    }

    public static void saveClientType(Context context, String clientType) {

        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("client_type", clientType);
        editor.commit();
    }

    public static String getClientType(Context context) {

        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        // Falls back to phone when no client type has been saved.
        return sp.getString("client_type", "phone"); // 默认手机类型

    }

    public static String getUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        return sp.getString("xmpp_username", "");
    }

    public static void saveUsername(Context context, String name) {

        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xmpp_username", name);
        editor.commit();

    }

    public static void savePassword(Context context, String pwd) {

        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xmpp_password", pwd);
        editor.commit();

    }

    public static String getPassword(Context context) {

        SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        return sp.getString("xmpp_password", "");

    }

    /**
     * Checks only that both keys exist, whatever they hold; clearCredentials is what makes this
     * false again.
     */
    public static boolean hasCredentials(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        return sp.contains("xmpp_username") && sp.contains("xmpp_password");
    }

    /**
     * Removes both keys in one commit; saveServerConfig calls this when the server changes.
     */
    public static void clearCredentials(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove("xmpp_username");
        edit.remove("xmpp_password");
        edit.commit();
    }

    /**
     * A null context and a missing key both read as false, so keep-alive is off by default.
     */
    public static boolean isKeepAlive(Context context) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
            return sp.getBoolean("keep_alive", false);
        }
        return false;
    }

    /**
     * A null context is ignored, leaving the stored flag unchanged.
     */
    public static void setKeepAlive(Context context, boolean keep) {
        if(context != null) {
            SharedPreferences sp = context.getSharedPreferences("multi_screen_xmpp", Context.MODE_PRIVATE);
            sp.edit().putBoolean("keep_alive", keep).commit();
        }
    }
}
