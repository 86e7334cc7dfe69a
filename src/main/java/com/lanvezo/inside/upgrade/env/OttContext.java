package com.lanvezo.inside.upgrade.env;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * Context of the in-app upgrade and installer; the download service sets it on creation.
 */
public class OttContext {

    private static OttContext mInstance = null;

    private Context mContext = null;

    private OttContext() {
    }

    public static synchronized OttContext getInstance() {
        if (mInstance == null) {
            mInstance = new OttContext();
        }
        return mInstance;
    }

    /**
     * Keeps the application context and sets up the config proxy, which gives the upgrade paths.
     */
    public static synchronized OttContext getInstance(Context context) {
        OttContext ottContext = getInstance();
        ottContext.mContext = context.getApplicationContext();
        ConfigProxy.getInstance().init(ottContext.mContext);
        return ottContext;
    }

    public Context getContext() {
        return mContext;
    }
}
