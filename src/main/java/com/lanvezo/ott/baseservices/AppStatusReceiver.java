package com.lanvezo.ott.baseservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Registered by AllDynamicReceiverUtil in the main process: starts the after-login work of every
 * module when the login succeeds, and the after-start work once the OTT guide is done.
 */
public class AppStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug("AppStatusReceiver", "onReceive, action: " + action);
        if ("bestv.ott.action.logined".equals(action)) {
            AppInit.doAfterLogined(context.getApplicationContext());
        } else if ("bestv.ott.action.OTT_STARTED".equals(action)) {
            AppInit.doAfterOttStarted(context.getApplicationContext());
        }
    }
}
