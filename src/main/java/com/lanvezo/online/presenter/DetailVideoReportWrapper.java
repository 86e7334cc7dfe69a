package com.lanvezo.online.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.proxy.qos.UserExperienceLog;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;

/**
 * The detail page's logs: how long the detail query and the play authorisation took (user
 * experience logs, by QosProxy's broadcast), and the visit of a programme's page (QoS).
 */
public class DetailVideoReportWrapper {

    /**
     * The name of the Wi-Fi network the box is on, or "" when there is none.
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static void reportEpgDetailLog(BesTVResult result, long startTime, String ssid, String taskId) {
        reportUserExperience("EpgDetail", result, startTime, ssid, taskId);
    }

    public static void reportPsAuthLog(BesTVResult result, long startTime, String ssid, String taskId) {
        reportUserExperience("PsAuth", result, startTime, ssid, taskId);
    }

    public static void reportCurPageVisitedLog(String activityName, long enterTime, String categoryCode,
                                               String itemCode, String itemName) {
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName(activityName);
        qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_PROGRAMME_DETAIL);
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        qosLog.setContentCode(itemCode);
        qosLog.setContentName(itemName);
        qosLog.setContentCategory(categoryCode);
        qosLog.setEnterTime(enterTime);
        qosLog.setLeaveTime(System.currentTimeMillis());
        AdapterManager.getInstance().getQosManagerProxy().send(qosLog);
    }

    /**
     * One line: the step, its task id, the network, the result code and the time it took in ms.
     */
    private static void reportUserExperience(String step, BesTVResult result, long startTime,
                                             String ssid, String taskId) {
        final String[] fields = {step, taskId, ssid,
                String.valueOf(result == null ? -1 : result.getResultCode()),
                String.valueOf(System.currentTimeMillis() - startTime)};
        QosProxy.getInstance().reportUserExperienceLog(new UserExperienceLog() {
            @Override
            public void setParamString() {
                paramArray = fields;
            }
        });
    }
}
