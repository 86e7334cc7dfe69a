package com.lanvezo.ott.utils;

import android.util.Log;

/**
 * Log wrapper over android.util.Log: a tag, a message that may be a format (String.format
 * with the extra arguments), a global on/off switch, a debug switch and a minimum priority.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "BesTV";

    public enum Priority {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        private final int level;

        Priority(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    private static volatile boolean sLogEnable = true;
    private static volatile boolean sDebugLogEnable = false;
    private static volatile Priority sPriority = Priority.VERBOSE;

    /**
     * @param isLogEnable      all logging on/off
     * @param isDebugLogEnable debug logging on: every level is written whatever the priority
     */
    public static void setLogSwitch(boolean isLogEnable, boolean isDebugLogEnable) {
        sLogEnable = isLogEnable;
        sDebugLogEnable = isDebugLogEnable;
    }

    public static void setPriority(Priority priority) {
        sPriority = priority;
    }

    public static boolean isDebugEnabled() {
        return sLogEnable && sDebugLogEnable;
    }

    public static void debug(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, Object msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void showLog(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void showLog(String tag, Object msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void info(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, Object msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void warn(String msg) {
        print(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void warn(String tag, Object msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    /** Logs a message, or a Throwable with its stack trace. */
    public static void error(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, Object msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    private static boolean isLoggable(int level) {
        return sLogEnable && (sDebugLogEnable || level >= sPriority.getLevel());
    }

    private static void print(int level, String tag, Object msg, Object[] args) {
        if (!isLoggable(level)) {
            return;
        }
        Throwable tr = null;
        String text;
        if (msg instanceof Throwable) {
            tr = (Throwable) msg;
            text = tr.toString();
        } else {
            text = String.valueOf(msg);
        }
        if (args != null && args.length > 0) {
            // A trailing Throwable is logged with its stack trace.
            if (args[args.length - 1] instanceof Throwable && tr == null) {
                tr = (Throwable) args[args.length - 1];
            }
            try {
                text = String.format(text, args);
            } catch (Exception e) {
                // not a format: keep the message as it is
            }
        }
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag == null ? DEFAULT_TAG : tag, text);
    }
}
