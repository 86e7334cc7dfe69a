package com.lanvezo.ott.mediaplayer;

import com.lanvezo.ott.utils.LogUtils;

/**
 * The player's log lines, written through the app's LogUtils.
 */
public final class utils {

    private utils() {
    }

    public static void LOGD(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static void LOGW(String tag, String msg) {
        LogUtils.warn(tag, msg);
    }

    public static void LOGE(String tag, String msg) {
        LogUtils.error(tag, msg);
    }
}
