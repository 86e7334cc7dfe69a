/*
 * Caches the default display's metrics in one static field and reads screen width and height from
 * it. The metrics are re-read when the cache is empty or reports a portrait shape.
 * updateConfiguration clears the cache so the next call measures again.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    private static DisplayMetrics mOutMetrics;

    public static int getScreenWidth(Context context) {
        // A width smaller than the height counts as stale, so a cached 1080x1920 reading is
        // measured again on each call until a landscape reading is stored.
        if(mOutMetrics == null || mOutMetrics.widthPixels < mOutMetrics.heightPixels) {
            initMetrics(context);
        }
        LogUtils.showLog(TAG, "ScreenWidth=" + mOutMetrics.widthPixels);
        return mOutMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if(mOutMetrics == null || mOutMetrics.widthPixels < mOutMetrics.heightPixels) {
            initMetrics(context);
        }
        LogUtils.showLog(TAG, "ScreenHeight=" + mOutMetrics.heightPixels);
        return mOutMetrics.heightPixels;
    }

    public static void printScreenInfo(Context context) {
        // This only checks for null, so it can print a portrait reading that the getters would
        // refresh.
        if(mOutMetrics == null) {
            initMetrics(context);
        }
        int width = mOutMetrics.widthPixels;    // 屏幕宽度（像素）
        int height = mOutMetrics.heightPixels;  // 屏幕高度（像素）
        float density = mOutMetrics.density;    // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = mOutMetrics.densityDpi;    // 屏幕密度dpi（120 / 160 / 240）

        LogUtils.error(TAG, "width=" + width + ",height=" + height + ",density=" + density + ",densitydpi=" + densityDpi);
    }

    private static void initMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mOutMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mOutMetrics);
    }

    public static void updateConfiguration() {
        LogUtils.error(TAG, "updateConfiguration.");
        // The next getter call re-reads the metrics from the display.
        mOutMetrics = null;
    }
}
