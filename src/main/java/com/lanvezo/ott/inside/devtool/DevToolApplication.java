package com.lanvezo.ott.inside.devtool;

import android.app.Application;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The developer tool's shared state: the application it runs in. HomeActivity sets it up before
 * any page is made; the server probes read their texts through GlobalContext.
 */
public class DevToolApplication {

    private static DevToolApplication mInstance = null;
    private Application mApp = null;

    public static synchronized DevToolApplication getInstance() {
        if (mInstance == null) {
            mInstance = new DevToolApplication();
        }
        return mInstance;
    }

    public void init(Application app) {
        LogUtils.debug("DevToolApplication", "init " + app);
        mApp = app;
        GlobalContext.getInstance().init(app);
    }
}
