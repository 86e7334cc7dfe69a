/*
 * Enum singleton that groups the per-module work done after a successful login, one public method
 * per module, each called in turn by AppInit.doAfterLogined. Most steps wrap their work in
 * try/catch and print failures, so one module's error does not break the caller's sequence. The
 * upgrade, log-manager and loading-background steps have no such guard. The steps start services
 * by intent, start asynchronous checks, or send a boot QoS record.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.datacenter.env.OttContext;
import com.lanvezo.ott.diagnosistool.receiver.LogUploadReceiver;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.launcher.loadingbg.PowerOnAdsLoader;
import com.lanvezo.ott.launcher.loadingbg.UpgradeResTask;
import com.lanvezo.ott.multiscreen.MultiScreenApplication;
import com.lanvezo.ott.plugin.PluginService;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.qos.logs.BootAndShutdownQosLog;
import com.lanvezo.ott.screensaver.Config;
import com.lanvezo.ott.throttle.Throttle;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * 所有模块在登录之后需要启动的东西
 */
public enum AllModulesAfterLoginUtil {

    INSTANCE;

    private LogUploadReceiver mLogUploadReceiver;

    private AllModulesAfterLoginUtil() {

    }

    /**
     * 登录成功之后对数据中心的操作
     * @param context
     */
    public void doAfterLoginForDataCenter(Context context) {
        LogUtils.debug("enter afterLoginForDataCenter");
        try {
            // 初始化数据中心
            OttContext.getInstance().init(context.getApplicationContext());
            OttContext.getInstance().doAfterLogined();

            MarketDataCache.INSTANCE.tryUpdateMarketRules();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("leave doAfterLoginForDataCenter");
    }

    /**
     * 登录成功之后对升级的操作
     * @param context
     */
    public void doAfterLoginForUpgrade(Context context) {
        // 置回内部升级模式标记
        uiutils.setPreferenceKeyIntValue(context, "insideUpgradeMode", 0);
    }

    /**
     * 登录成功之后对上传日志的操作
     * @param context
     */
    public void doAfterLoginForLogmanager(Context context) {
        //send boot qos
        BootAndShutdownQosLog qosLog = new BootAndShutdownQosLog();
        // The record is sent through the QoS proxy from AdapterManager. Nothing here catches an
        // exception, so one would reach the caller and stop the rest of the login sequence.
        qosLog.setAction(0);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    /**
     * 登录成功之后对OttData的操作
     * @param ct
     */
    public void doAfterLoginForOttData(Context ct) {

    }

    /**
     * 登录成功之后对weather的操作
     * @param context
     */
    public void doAfterLoginForWeather(Context context){
        try {
            // Implicit start by action, limited to this app's package.
            Intent intent = new Intent("bestv.ott.action.weatherservice");
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功之后，加载开机广告和背景图片逻辑
     * @param context
     */
    public void doAfterLoginForLoadingBg(Context context) {
        // The background-resource query is started first, then the power-on ad query.
        UpgradeResTask.getInstance().startQueryLoadingBg();
        PowerOnAdsLoader.getInstance().startQueryLoadingPowerOnAd();
    }

    /**
     * 登录成功之后对PluginManager模块的操作
     * @param context
     */
    public void doAfterLoginForPluginManager(Context context){
        try {
            startPluginService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForMultiScreenManager(Context context){
        try {
            LogUtils.showLog("AllModulesAfterLoginUtil", "doAfterLoginForMultiScreenManager");

            // init runs before startMultiService(true). Both calls share one try block, so if init
            // throws, the service is not started.
            MultiScreenApplication.getInstance().init(context);
            MultiScreenApplication.getInstance().startMultiService(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForScreenSaver(Context context){
        try {
            Config.checkOssAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAfterLoginForThrottle(Context context){
        try {
            // getInstance is called only for its side effect, before the static checkOssAsync is
            // started.
            Throttle.getInstance();
            Throttle.checkOssAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动插件protect service
     * @param context
     */
    private void startPluginService(Context context) {
        // 启动插件服务
        PluginManage pm = PluginManage.getInstance();
        // The service is started only when the plugin manager reports that plugins are enabled;
        // otherwise nothing happens.
        if (pm.isEnable()) {
            Intent pluginServiceIntent = new Intent(context, PluginService.class);
            pluginServiceIntent.setPackage(context.getPackageName());
            context.startService(pluginServiceIntent);
        }
    }

    /**
     * 启动OttC服务
     * @param context
     */
    public void doAfterLoginForStartOttCService(Context context){
        Intent intent = new Intent("com.lanvezo.ott.aidl.IAidlOttCService");
        // Unlike the other service starts here, this intent targets a separate package instead of
        // this app's own. Any Throwable from startService is printed and ignored.
        intent.setPackage("com.lanvezo.ott.bestvServiceCore");
        try {
            LogUtils.showLog("AllModulesAfterLoginUtil", "doAfterLoginForStartOttCService");
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
