package com.lanvezo.online.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Registered by AllDynamicReceiverUtil for bestv.ott.action.CLEAR_CACHE_DATA, which the shortcut
 * keys send (CommenDealShortcutUtil.clearAllOttDataManagerCacheData): drops all cached EPG data so
 * that the screens load it afresh.
 */
public class DataClearBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("bestv.ott.action.CLEAR_CACHE_DATA".equals(intent.getAction())) {
            LogUtils.debug("DataClearBroadcastReceiver", "clear all cache data");
            OttDataManager.INSTANCE.clearAllCacheData();
        }
    }
}
