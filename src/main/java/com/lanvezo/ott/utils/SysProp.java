package com.lanvezo.ott.utils;

import java.lang.reflect.Method;

/**
 * Writes Android system properties (android.os.SystemProperties, reached by reflection). Only a
 * system app may write them; otherwise the call logs and does nothing.
 */
public class SysProp {

    private static final String TAG = "SysProp";

    public static void set(String key, String value) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("set", String.class, String.class);
            method.invoke(null, key, value);
        } catch (Throwable e) {
            LogUtils.error(TAG, "set " + key + "=" + value + " failed: " + e);
        }
    }
}
