/*
 * Holds the fields of a page-visit QoS record and flattens them, in a fixed order, into the
 * paramArray it inherits from BuildLog. setParamString() must be called after the setters, because
 * it copies their current values.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

public class PageVisitedLog extends BuildLog {
    private final String TAG = "PageVisitedLog";
    private int filedNumber;

    String pageName;
    String pageType;
    String pagePath;
    String content;
    String contentType;
    String contentCode;
    String contentCategory;
    String enterTime;
    String leaveTime;

    public PageVisitedLog() {
        super();
        // The total of 17 includes the head and system fields counted by BuildLog. The remaining
        // slots must number at least 9 for indexes 0 to 8 in setParamString.
        filedNumber = 17;

        pageName = null;
        // The type codes default to "99" unless changed.
        pageType = "99";
        pagePath = null;
        content = null;
        contentType = "99";
        contentCode = null;
        contentCategory = null;
        enterTime = null;
        leaveTime = null;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setEnterTime(long enterTime) {
        // Times are stored as strings already formatted by BuildLog.timeFormat.
        this.enterTime = timeFormat(enterTime);
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = timeFormat(leaveTime);
    }

    public void setParamString() {
        String[] param = new String[filedNumber - HEAD_FIELD - SYSTEM_FIELD];
        Log.v(TAG, filedNumber + "");
        param[0] = pageName;
        param[1] = pageType;
        param[2] = pagePath;
        param[3] = content;
        param[4] = contentType;
        param[5] = contentCode;
        param[6] = contentCategory;
        param[7] = enterTime;
        param[8] = leaveTime;

        // Consumers read this array by position, so the order above defines the record layout.
        paramArray = param;
    }
}
