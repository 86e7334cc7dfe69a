package com.lanvezo.ott.web;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Page logging (JS names "Log" and "Logger") into the app's log.
 */
public class BesTVJSLog {
    private static final String TAG = "BesTVJSLog";

    @JavascriptInterface
    public void debug(String msg) {
        LogUtils.debug(TAG, msg);
    }

    @JavascriptInterface
    public void info(String msg) {
        LogUtils.info(TAG, msg);
    }

    @JavascriptInterface
    public void error(String msg) {
        LogUtils.error(TAG, msg);
    }
}
