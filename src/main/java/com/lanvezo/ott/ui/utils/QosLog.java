package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.utils.StringUtils;

/**
 * QoS report of the errors DialogUtils shows to the user.
 */
public enum QosLog {
    INSTANCE;

    /**
     * Sends an ErrorQosLog with the shown code and message. The log knows two kinds of error:
     * multi-screen errors are type 2, every other error dialog (they belong to the video screens)
     * type 1.
     */
    public void sendErrorLog(ErrMappingInfo errInfo, ErrorCodeUtils.ErrorType errType) {
        ErrorQosLog log = new ErrorQosLog();
        if (errInfo != null) {
            log.setErrorCode(StringUtils.safeString(errInfo.MappingCode));
            log.setErrorMsg(StringUtils.safeString(errInfo.Message));
        }
        boolean multiScreen = errType == ErrorCodeUtils.ErrorType.ERROR_TYPE_MULTISCREEN_NETWORK_ERROR
                || errType == ErrorCodeUtils.ErrorType.ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT;
        log.setErrorType(multiScreen ? 2 : 1);
        AdapterManager.getInstance().getQosManagerProxy().send(log);
    }
}
