/*
 * Logs an Intent at debug level through LogUtils: one line with its action, data, component and
 * flags in hex, then one indented line for each extra; a null intent gives the single line
 * "intent=null".
 */
package com.lanvezo.ott.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Writes an Intent (action, data, component, flags, extras) to the log.
 */
public class IntentLogUtils {

    public static void dump(String tag, Intent intent) {
        if (intent == null) {
            LogUtils.debug(tag, "intent=null");
            return;
        }
        LogUtils.debug(tag, "intent action=" + intent.getAction() + ", data=" + intent.getDataString()
                + ", component=" + intent.getComponent() + ", flags=0x" + Integer.toHexString(intent.getFlags()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                LogUtils.debug(tag, "  extra " + key + "=" + extras.get(key));
            }
        }
    }
}
