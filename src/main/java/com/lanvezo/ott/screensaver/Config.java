/*
 * Reads the screen-saver settings (an on/off switch, an idle wait in seconds and a marketing
 * service prefix) from AuthenProxy module service values and applies them to ScreenSaver.
 * checkOssAsync queries the three services on a background thread. It then re-reads the local
 * values on the main thread, stores the derived marketing address in a volatile static field,
 * starts or stops ScreenSaver and pushes the wait time. ScreenSaver also calls checkLocalSwitch
 * and getLocalWaitTimeInSec directly, and both turn a missing or non-numeric value into a fixed
 * fallback.
 */
package com.lanvezo.ott.screensaver;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 屏保模块配置
 */

public class Config {

    private static final String TAG = Config.class.getSimpleName();

    /**
     * Written by onPostExecute on the main thread and read through getMarketingServiceAddress;
     * volatile so readers on other threads see the latest value. Stays empty until a check
     * completes, and is reset to empty whenever the config is missing or invalid.
     */
    private static volatile String mMarketingServiceAddress = "";

    private Config() {

    }

    /**
     * 异步检查oss中关于屏保管理的配置
     */
    public static void checkOssAsync() {
        // doInBackground only fetches and logs the three values and passes nothing on;
        // onPostExecute reads the settings again through getLocalModuleService.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                LogUtils.debug(TAG, "[checkOssAsync] start check");
                AuthenProxy authenticationProxy = AuthenProxy.getInstance();

                final String switchValue = authenticationProxy.getModuleService("SCREEN_SAVER_SWITCH");
                final String waitValue = authenticationProxy.getModuleService("SCREEN_SAVER_WAIT_IN_SEC");
                final String marketConfig = authenticationProxy.getModuleService("SERVICE_BRICK_MARKTET_SYSTEM");
                LogUtils.debug(TAG, "[checkOssAsync] oss ret, switch=" + switchValue + ", waitValue="
                        + waitValue + ", marketConfig=" + marketConfig);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // 1) check marketing address
                mMarketingServiceAddress = parseMarketingConfig();
                LogUtils.debug(TAG, "[checkOssAsync] address=" + mMarketingServiceAddress);

                // 2) check switch
                boolean enabled = checkLocalSwitch();
                LogUtils.debug(TAG, "[checkOssAsync] enabled=" + enabled);
                if (enabled) {
                    // tryAttachCurrentlyActivity needs the instance that init has just created, so
                    // the two calls must stay in this order.
                    ScreenSaver.init();
                    ScreenSaver.tryAttachCurrentlyActivity();
                } else {
                    ScreenSaver.uninit();
                }

                // 3) check wait time
                int waitInSec = getLocalWaitTimeInSec();
                LogUtils.debug(TAG, "[checkOssAsync] waitInSec=" + waitInSec);
                // Runs after init or uninit because resetWaitTime acts only on a live instance;
                // when the switch is off, the new wait time is dropped.
                ScreenSaver.resetWaitTime(waitInSec);
            }

        };
        task.execute();
    }

    public static boolean checkLocalSwitch() {
        boolean ret = false;
        try {
            // Any nonzero number enables the module, so "1" or "-1" give true and "0" gives false.
            // Empty or non-numeric text throws and leaves the default false.
            ret = readConfigFromOssCache("SCREEN_SAVER_SWITCH") != 0;
            LogUtils.debug(TAG, "[checkLocalSwitch] ret=" + ret);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public static int getLocalWaitTimeInSec() {
        // Fallback of 600 seconds. It is kept when the value is empty or not a number, and
        // restored when the value is zero or negative: "30" gives 30, while "0" or "abc" give 600.
        int value = 10 * 60;
        try {
            value = readConfigFromOssCache("SCREEN_SAVER_WAIT_IN_SEC");
            LogUtils.debug(TAG, "[getLocalWaitTimeInSec] value=" + value);
            if (value <= 0) {
                value = 10 * 60; // default: 10min
            }
        } catch (NumberFormatException e) {
        }
        return value;
    }

    private static int readConfigFromOssCache(String serviceCode) throws NumberFormatException {
        AuthenProxy authenticationProxy = AuthenProxy.getInstance();
        String valueString = authenticationProxy.getLocalModuleService(serviceCode);
        // Empty or null text is turned into the same NumberFormatException that parseInt throws,
        // so callers handle both cases with one catch.
        if (TextUtils.isEmpty(valueString)) {
            throw new NumberFormatException("value is empty");
        }
        return Integer.parseInt(valueString);
    }

    /**
     * 从oss缓存中解析营销设置
     *
     * @return 所有http接口的前缀
     */
    private static String parseMarketingConfig() {
        String value = AuthenProxy.getInstance().getLocalModuleService("SERVICE_BRICK_MARKTET_SYSTEM");
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        // Only the first '#'-separated field is used. A value made only of separators, such as
        // "#", splits into an empty array and is rejected below.
        String[] values = value.split("#");
        if (values.length < 1) {
            LogUtils.debug(TAG, "[parseMarketingConfig], oss config value count is wrong");
            return "";
        }

        String address = values[0];
        if (TextUtils.isEmpty(address)) {
            LogUtils.debug(TAG, "[parseMarketingConfig], oss config values invalid");
            return "";
        }

        if (address.endsWith("/")) {
            address = address + "v1";
        } else {
            address = address + "/v1";
        }

        return address;
    }

    public static String getMarketingServiceAddress() {
        return mMarketingServiceAddress;
    }
}
