/*
 * Turns each apk plugin install step into one PluginUseQosLog and hands it to QosManagerProxy; the
 * three public methods differ only in the step type they pass to send.
 */
package com.lanvezo.ott.plugin.util;

import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.PluginUseQosLog;

/**
 * QoS logs of the apk plugin install steps: result 0 is success, negative values are the
 * controller's failure codes.
 */
public class StatisticUtils {

    public static void addApkPluginDownloadStat(String pluginName, int verCode, boolean success, int result) {
        send(PluginUseQosLog.PLUGIN_STATUS_DOWNLOAD, pluginName, verCode, success, result);
    }

    public static void addApkPluginChecksumStat(String pluginName, int verCode, boolean success, int result) {
        send(PluginUseQosLog.PLUGIN_STATUS_CHECKSUM, pluginName, verCode, success, result);
    }

    public static void addApkPluginInstallStat(String pluginName, int verCode, boolean success, int result) {
        send(PluginUseQosLog.PLUGIN_STATUS_INSTALL, pluginName, verCode, success, result);
    }

    /**
     * The success flag alone picks STATUS_SUCCESS or STATUS_FAILED, and result is sent unchanged
     * as text, so addApkPluginChecksumStat("p", 3, false, -2) gives type PLUGIN_STATUS_CHECKSUM,
     * version "3", status failed and code "-2".
     */
    private static void send(int type, String pluginName, int verCode, boolean success, int result) {
        PluginUseQosLog log = new PluginUseQosLog();
        log.setType(type);
        log.setPluginType(PluginUseQosLog.PLUGIN_TYPE_APK);
        log.setPluginName(pluginName);
        log.setPluginVerCode(String.valueOf(verCode));
        log.setStatus(success ? PluginUseQosLog.STATUS_SUCCESS : PluginUseQosLog.STATUS_FAILED);
        log.setStatusCode(String.valueOf(result));
        QosManagerProxy.getInstance().send(log);
    }
}
