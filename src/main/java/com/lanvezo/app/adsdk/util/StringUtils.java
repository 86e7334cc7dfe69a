package com.lanvezo.app.adsdk.util;

/**
 * String checks of the ad SDK's utilities (DeviceInfo).
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
