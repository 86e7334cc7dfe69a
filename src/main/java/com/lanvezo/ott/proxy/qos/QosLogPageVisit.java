package com.lanvezo.ott.proxy.qos;

import android.content.Context;

/**
 * Sends a PageVisitedLog at once to the log service, as QosProxy's other reports do, by broadcast.
 */
public class QosLogPageVisit {

    public static final String ACTION = "com.lanvezo.msg.logupload.pagevisit";

    public QosLogPageVisit(Context ct, PageVisitedLog log) {
        if (log != null) {
            log.send(ct, ACTION);
        }
    }
}
