/*
 * Forwards each broadcast it receives, with all of that broadcast's extras copied, as a start
 * request for the IPTVService action, limited to this app's own package.
 */
package com.lanvezo.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public class ShdxCDNTokenReceiver extends BroadcastReceiver {
    private static String TAG = "ShdxCDNTokenReceiver";

    @Override
    public void onReceive(Context context,Intent intent){
        LogUtils.debug(TAG,"onReceive====IPTV");
        Intent i = new Intent("com.lanvezo.ott.service.IPTVService");
        i.setPackage(context.getPackageName());
        i.putExtras(intent);
        context.startService(i);
    }

}
