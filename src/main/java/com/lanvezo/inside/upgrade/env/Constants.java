package com.lanvezo.inside.upgrade.env;

import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * Where the upgrade packages are kept: the launcher's own upgrade in the upgrade cache (where the
 * version page downloads it too), the app-store packages in a folder of their own below it.
 */
public class Constants {

    private static Constants mInstance = null;

    private Constants() {
    }

    public static synchronized Constants getInstance() {
        if (mInstance == null) {
            mInstance = new Constants();
        }
        return mInstance;
    }

    public String getInsideUpgradePath() {
        return ConfigProxy.getInstance().getSysConfig().getUpgradeCachePath();
    }

    public String getAppStoreApkPath() {
        return getInsideUpgradePath() + "/appstore";
    }
}
