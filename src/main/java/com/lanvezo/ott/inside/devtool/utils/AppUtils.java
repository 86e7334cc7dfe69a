package com.lanvezo.ott.inside.devtool.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The installed packages, as the package manager lists them.
 */
public class AppUtils {

    public static List<PackageInfo> getAppsInfo(PackageManager pm) {
        return pm.getInstalledPackages(0);
    }
}
