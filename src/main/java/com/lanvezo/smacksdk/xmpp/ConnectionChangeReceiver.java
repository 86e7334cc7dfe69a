package com.lanvezo.smacksdk.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.log.BesTVLog;

/**
 * Registered for android.net.conn.CONNECTIVITY_CHANGE: when the network is back, reconnects the
 * multiscreen session if it is kept alive.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean enable = NetWorkUtil.isNetWorkEnable(context);
        BesTVLog.logError("ConnectionChangeReceiver", "network change, enable=" + enable);
        if (enable && SmackSdk.getInstance().isInitialized()) {
            SmackSdk.getInstance().getXmppClient().reconnectIfKeepAlive();
        }
    }
}
