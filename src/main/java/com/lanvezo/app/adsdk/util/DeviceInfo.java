/*
 * Holds process-wide static values about the device and app. Each getter that takes a Context
 * reads its value from the system on first use and keeps it in a static field, and tries again on
 * later calls while the field still holds its default. The channel is only stored and returned.
 * Failures inside each try block are logged or ignored, leaving the stored default as the result.
 */
package com.lanvezo.app.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private static String channel = "";
    private static int densityDpi = 0;
    private static float density = 0.0f;
    private static String packageName = "";
    private static String appName = "";
    private static String reserved = "";
    private static String reservedExtra = "";
    private static String deviceId = "";
    private static String macAddress = "";
    private static String reservedTwo = "";

    /**
     * Reads densityDpi and density together, so the first call to either getter fills both; a dpi
     * of zero keeps the lookup running on the next call.
     */
    public static int getDensityDpi(Context ctx) {
        if (densityDpi <= 0) {
            try {
                DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                densityDpi = metrics.densityDpi;
                density = metrics.density;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return densityDpi;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static float getDensity(Context ctx) {
        if (density <= 0.0f) {
            try {
                DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                densityDpi = metrics.densityDpi;
                density = metrics.density;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return density;
    }

    /**
     * Asks the package manager for this app's own package info; on NameNotFoundException the empty
     * default is returned and the lookup runs again next time.
     */
    public static String getPackageName(Context ctx) {
        if (StringUtils.isEmpty(packageName)) {
            try {
                packageName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    /**
     * Loads the application label through the package manager, with the same empty-on-failure
     * behaviour as getPackageName.
     */
    public static String getAppName(Context ctx) {
        if (StringUtils.isEmpty(appName)) {
            try {
                appName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).applicationInfo.loadLabel(ctx.getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    public static String getDeviceId2(Context ctx) {
        try {
            // The permission check runs on every call, and a stored non-empty id is returned
            // without asking the telephony service again; an empty result from the service leaves
            // the field empty.
            if (PermissionUtils.hasPermission(ctx, "android.permission.READ_PHONE_STATE") && StringUtils.isEmpty(deviceId)) {
                String tempId = ((TelephonyManager) ctx.getSystemService("phone")).getDeviceId();
                if (!StringUtils.isEmpty(tempId)) {
                    deviceId = tempId;
                }
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    public static String getMacAddress2(Context ctx) {
        if (PermissionUtils.hasPermission(ctx, "android.permission.ACCESS_WIFI_STATE") && StringUtils.isEmpty(macAddress)) {
            try {
                WifiManager wifi = (WifiManager) ctx.getSystemService("wifi");
                // Any link in this chain may be null, so the address is stored, upper-cased, only
                // when all three are present.
                if (!(wifi == null || wifi.getConnectionInfo() == null || wifi.getConnectionInfo().getMacAddress() == null)) {
                    macAddress = wifi.getConnectionInfo().getMacAddress().toUpperCase();
                }
            } catch (Exception e) {
            }
        }
        return macAddress;
    }
}
