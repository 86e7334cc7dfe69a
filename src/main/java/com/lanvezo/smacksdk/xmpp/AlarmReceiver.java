/*
 * On any broadcast, starts MultiScreenService with an intent limited to this app's package. The
 * extra_alarm flag set to true tells the service it was started from here.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.smacksdk.log.BesTVLog;

/**
 * 受到报警计时指令后重新启动服务
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BesTVLog.logError("AlarmReceiver", "AlarmReceiver onReceive");
        Intent startMultiServiceIntent = MultiScreenService.getStartIntent(context);
        startMultiServiceIntent.setPackage(context.getPackageName());
        startMultiServiceIntent.putExtra("extra_alarm", true);
        context.startService(startMultiServiceIntent);
    }

}
