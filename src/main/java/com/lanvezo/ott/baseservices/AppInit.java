/*
 * Static entry points that run the startup and post-login sequences in a fixed order. At startup,
 * the app-status receiver is registered before module init and the data-clear receiver after it.
 * After login, each AllModulesAfterLoginUtil step runs in turn on the same Context, with the
 * loading-background step last. An exception from an unguarded step stops the steps that follow
 * it.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.Context;

public class AppInit {

    public static void doAfterAppStarted(Application application) {
        AllDynamicReceiverUtil.INSTANCE.registerAppStatusReceiver(application);
        AllModulesInitUtil.INSTANCE.doModulesInit(application);
        AllDynamicReceiverUtil.INSTANCE.registerDataClearBroadcastReceiver(application);
    }

    public static void doAfterLogined(Context ct) {
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForDataCenter(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForUpgrade(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForLogmanager(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForOttData(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForWeather(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForPluginManager(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForMultiScreenManager(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForScreenSaver(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForThrottle(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForStartOttCService(ct);
        AllModulesAfterLoginUtil.INSTANCE.doAfterLoginForLoadingBg(ct);
    }

    public static void doAfterOttStarted(Context ct) {

    }

}
