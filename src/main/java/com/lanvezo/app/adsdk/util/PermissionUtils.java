package com.lanvezo.app.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks of the ad SDK's utilities (DeviceInfo).
 */
public class PermissionUtils {
    public static boolean hasPermission(Context ctx, String permission) {
        return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
