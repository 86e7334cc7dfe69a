package com.lanvezo.ott.proxy.qos;

import android.content.Context;

/**
 * Sends a UserExperienceLog at once to the log service, as QosProxy's other reports do, by broadcast.
 */
public class QosLogUserExperience {

    public static final String ACTION = "com.lanvezo.msg.logupload.userexperience";

    public QosLogUserExperience(Context ct, UserExperienceLog log) {
        if (log != null) {
            log.send(ct, ACTION);
        }
    }
}
