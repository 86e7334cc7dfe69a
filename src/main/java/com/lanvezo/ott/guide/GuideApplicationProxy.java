package com.lanvezo.ott.guide;

import android.content.Context;

/**
 * Holds the application context for the guide (init, open, login and upgrade states), which run
 * off the main thread with no activity at hand. Bound once at start by
 * LauncherApplicationInitProxy.
 */
public enum GuideApplicationProxy {
    INSTANCE;

    private Context mContext;

    public void bindGuideProxy(Context context) {
        mContext = context;
    }

    /**
     * Null until bindGuideProxy has run.
     */
    public Context getContext() {
        return mContext;
    }
}
