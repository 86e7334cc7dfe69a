/*
 * Logs a PendingIntent at debug level through LogUtils, with its creator package and uid, or logs
 * "pendingIntent=null".
 */
package com.lanvezo.ott.utils;

import android.app.PendingIntent;

/**
 * Writes a PendingIntent (its creator) to the log.
 */
public class PendingIntentLogUtils {

    public static void dump(String tag, PendingIntent pi) {
        if (pi == null) {
            LogUtils.debug(tag, "pendingIntent=null");
            return;
        }
        LogUtils.debug(tag, "pendingIntent=" + pi + ", creator=" + pi.getCreatorPackage()
                + ", uid=" + pi.getCreatorUid());
    }
}
