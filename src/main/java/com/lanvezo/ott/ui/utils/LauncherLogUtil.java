/*
 * Writes a launcher debug log line holding the caller's flag, the current thread's name and the
 * current time in milliseconds.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

public class LauncherLogUtil {
    private static HashMap<String, Long> mLogFuncMap = new HashMap<>();

    public static void debugLog(String flag) {
        LogUtils.debug("launcher", "%s, Thread name: %s, time: %d", new Object[]{flag, Thread.currentThread().getName(), Long.valueOf(System.currentTimeMillis())});
    }
}
