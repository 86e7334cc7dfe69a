package com.lanvezo.smacksdk.log;

import android.util.Log;

/**
 * Log of the XMPP layer; prints through BesTVLog, with the stack trace of a given exception.
 */
public class SdkLog {

    public static void logMessage(String tag, String msg) {
        BesTVLog.logMessage(tag, msg);
    }

    public static void logError(String tag, String msg) {
        BesTVLog.logError(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        BesTVLog.logError(tag, msg + '\n' + Log.getStackTraceString(e));
    }
}
