package com.lanvezo.ott.launcher;

import android.content.Context;

/**
 * Process-wide singleton that holds the application context for the all-categories screens, set
 * once at application start like LauncherApplicationInitProxy.
 */
public final class CategoryApplicationInitProxy {
    private static CategoryApplicationInitProxy instance;
    private Context mContext;

    private CategoryApplicationInitProxy() {
    }

    public static synchronized CategoryApplicationInitProxy getInstance() {
        if (instance == null) {
            instance = new CategoryApplicationInitProxy();
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Only the first call has effect.
     */
    public synchronized void init(Context application) {
        if (mContext == null) {
            mContext = application;
        }
    }
}
