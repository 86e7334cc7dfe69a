// Stand-in for the Pinyou ad SDK's entry point (com.ipinyou.ad.sdk.open), an outside ad service that
// is not rebuilt. There is no ad service behind it: every request answers "no ad", tracking sends
// nothing and there is no creative cache to clear.
package com.ipinyou.ad.sdk.open;

import android.content.Context;

public final class AdSdk {
    private AdSdk() {
    }

    /** Answers on the calling thread, always with onNoAd(). */
    public static void requestCreatives(Context context, String placement, String categoryCode, String itemCode,
                                        String programName, CreativeListener listener) {
        listener.onNoAd();
    }

    public static void trackShow(Context context, String creativeId) {
    }

    public static void clearCache(Context context) {
    }
}
