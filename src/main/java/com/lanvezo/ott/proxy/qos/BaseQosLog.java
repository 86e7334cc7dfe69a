package com.lanvezo.ott.proxy.qos;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One QoS log. Subclasses set their type and send policy and write their fields after the shared
 * ones in toQosLogString. The log travels to the qos provider as a Serializable; the shared
 * device and user fields are read when the log is written out.
 */
public abstract class BaseQosLog implements Serializable {

    private static final String LOG_VERSION = "1.0";

    private int logType;
    private SendPolicy sendPolicy = SendPolicy.POLICY_SEND_NOW;
    private LogOutputDestination logOutputDestination = LogOutputDestination.OUTPUT_TO_SERVER;
    /**
     * A log that fails is queued again once; QosManager clears this flag when it does so.
     */
    private boolean needRetryWhenFailed = true;

    /**
     * The log as one line of "|"-separated fields.
     */
    public abstract String toQosLogString();

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public void setSendPolicy(SendPolicy sendPolicy) {
        this.sendPolicy = sendPolicy;
    }

    public LogOutputDestination getLogOutputDestination() {
        return logOutputDestination;
    }

    public void setLogOutputDestination(LogOutputDestination logOutputDestination) {
        this.logOutputDestination = logOutputDestination;
    }

    public boolean isNeedRetryWhenFailed() {
        return needRetryWhenFailed;
    }

    public void setNeedRetryWhenFailed(boolean needRetryWhenFailed) {
        this.needRetryWhenFailed = needRetryWhenFailed;
    }

    /**
     * The log server from the login result.
     */
    public String getApiAddress() {
        return safeString(getUserProfile().getLogAddress());
    }

    /**
     * The data-analysis log server from the login result; empty when there is none.
     */
    public String getSecondApiAddress() {
        return safeString(getUserProfile().getDTAlogAdress());
    }

    public String getLogVersion() {
        return LOG_VERSION;
    }

    public String getUserID() {
        return safeString(getUserProfile().getUserID());
    }

    public String getUserAccount() {
        String ret = null;
        try {
            ret = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return safeString(ret);
    }

    public String getTvID() {
        SysConfig sysConfig = getSysConfig();
        return sysConfig == null ? "" : safeString(sysConfig.getTvID());
    }

    public String getTvProfile() {
        SysConfig sysConfig = getSysConfig();
        return sysConfig == null ? "" : safeString(sysConfig.getTvProfile());
    }

    public String getOsProfile() {
        SysConfig sysConfig = getSysConfig();
        return sysConfig == null ? "" : safeString(sysConfig.getOSProfile());
    }

    public String getTerminalType() {
        SysConfig sysConfig = getSysConfig();
        return sysConfig == null ? "" : safeString(sysConfig.getTerminalType());
    }

    public String getHardwareVersion() {
        SysConfig sysConfig = getSysConfig();
        return sysConfig == null ? "" : safeString(sysConfig.getProductModel());
    }

    /**
     * The current server time, as timeToString writes it.
     */
    public String now() {
        return timeToString(AuthenProxy.getInstance().getServerTime());
    }

    /**
     * A time in ms as "yyyyMMddHHmmss".
     */
    public String timeToString(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
    }

    private UserProfile getUserProfile() {
        return AuthenProxy.getInstance().getUserProfile();
    }

    private SysConfig getSysConfig() {
        SysConfig ret = null;
        try {
            ret = ConfigProxy.getInstance().getSysConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static String safeString(String str) {
        return str == null ? "" : str;
    }
}
