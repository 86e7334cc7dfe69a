package com.lanvezo.ott.voice.utils;

import android.util.Log;

/**
 * Log output of the voice module.
 */
public class VoiceLogUtils {

    public static void showLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
