/*
 * Holds shortcut actions as a single-instance enum: opening a developer-tools screen and
 * broadcasting a cache-clear request, each as an intent limited to the caller's own package.
 */
package com.lanvezo.ott.shortcutkey;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public enum  CommenDealShortcutUtil {
    INSTANCE;

    public void startDevTools(Context context){
        Intent intent = new Intent("bestv.ott.intent.action.inside.devtool");
        intent.setPackage(context.getPackageName());
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context,intent);
    }

    //通知清理缓存数据
    public void  clearAllOttDataManagerCacheData(Context context){
        LogUtils.debug("CommenDealShortcutUtil", "clearAllOttDataManagerCacheData");
        Intent it = new Intent();
        it.setPackage(context.getPackageName());
        it.setAction("bestv.ott.action.CLEAR_CACHE_DATA");
        // Only receivers in this app's package get the broadcast.
        context.sendBroadcast(it);
    }

    /**
     * Catches every exception from startActivity, including a missing target or denied permission,
     * and reports success through the return value instead of throwing.
     */
    private boolean startActivitySafely(Context context, Intent intent) {
        boolean sucess =  false;
        try {
            context.startActivity(intent);
            sucess = true;
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        } catch (SecurityException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return sucess;
    }
}
