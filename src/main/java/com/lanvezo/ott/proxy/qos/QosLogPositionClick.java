package com.lanvezo.ott.proxy.qos;

import android.content.Context;

/**
 * Sends a PositionClickedLog at once to the log service, as QosProxy's other reports do, by broadcast.
 */
public class QosLogPositionClick {

    public static final String ACTION = "com.lanvezo.msg.logupload.positionclick";

    public QosLogPositionClick(Context ct, PositionClickedLog log) {
        if (log != null) {
            log.send(ct, ACTION);
        }
    }
}
