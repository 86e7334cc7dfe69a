/*
 * Static logging front end for the SDK. The info and error methods pass a level check, then
 * printLog formats arguments, picks a tag and hands the text to LongLogger for chunked output.
 */
package com.lanvezo.smacksdk.log;

import android.text.TextUtils;
import android.util.Log;

public class BesTVLog {
    private static boolean debugLogEnabled = false;
    private static boolean sdkLogEnabled = true;
    private static String defaultTag = "BesTV_BaseServices";
    /**
     * No assignment appears here, so getMinLevel falls back to VERBOSE and every level passes
     * isLoggable.
     */
    private static LogLevel minLevel;
    
    private static LogLevel getMinLevel() {
        return minLevel == null? LogLevel.VERBOSE:minLevel;
    }

    private static boolean isLoggable(int level) {
        // Compares Android Log priorities: for example, INFO (4) passes against VERBOSE (2).
        return (level >= getMinLevel().level);
    }
    
    public static void logMessage(String tag, String format, Object... args) {
        logInfo(tag, format, args);
    }
    
    public static void logInfo(String tag, String format, Object... args) {
        if (isLoggable(Log.INFO)) {
            printLog(Log.INFO, tag, format, args);
        }
    }
    
    public static void logError(String tag, String format, Object... args) {
        if (isLoggable(Log.ERROR)) {
            printLog(Log.ERROR, tag, format, args);
        }
    }

    private static void printLog(int level, String tag, String format, Object... argArray) {
        // Info and error are both at or above INFO, so both are printed only while sdkLogEnabled
        // is true, which is its starting value.
        if (level < Log.INFO || sdkLogEnabled) {
            String msg = format;
            // Formatting runs only when arguments are given; otherwise the format string is
            // printed verbatim.
            if (argArray != null && argArray.length != 0) {
                msg = MessageFormatter.format(format, argArray);
            }
            // A null or empty tag is replaced by defaultTag.
            LongLogger.printLong(level, TextUtils.isEmpty(tag) ? defaultTag : tag, msg);
        }
    }

    public enum LogLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);
        public int level;

        LogLevel(int level) {
            this.level = level;
        }
    }
    
}
