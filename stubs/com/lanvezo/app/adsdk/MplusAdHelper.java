// Stand-in for the mobile ad SDK's entry point (com.lanvezo.app.adsdk.MplusAdHelper), an outside ad
// service that is not rebuilt. There is no ad service behind it: every request answers noAd(),
// tracking sends nothing and there is no ad cache to clean.
package com.lanvezo.app.adsdk;

import android.content.Context;

public final class MplusAdHelper {
    private static final String NO_AD_SERVICE = "no ad service";

    private static volatile boolean initComplete = false;

    private MplusAdHelper() {
    }

    public static void initSdk(Context context, String tvid) {
        initComplete = true;
    }

    public static boolean isInitComplete() {
        return initComplete;
    }

    /** Answers on the calling thread, always with noAd(). */
    public static void startGet(Context context, AdType adType, String filter, MplusAdListener listener) {
        listener.noAd();
    }

    public static void track(Context context, String adId, AdTrackType trackType) {
    }

    public static void cleanCache(Context context) {
    }

    /** Why the last request had no ad. */
    public static String getLastError() {
        return NO_AD_SERVICE;
    }
}
