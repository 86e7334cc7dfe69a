/*
 * Process-wide singleton that performs launcher setup once: it stores the context, binds the guide
 * proxy, initializes the shared-preferences helper and installs a global RxJava error handler.
 * init is synchronized and guarded by isInit, so repeated calls do nothing, and getContext returns
 * null until the first init.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;

import com.lanvezo.ott.guide.GuideApplicationProxy;
import com.lanvezo.ott.ui.utils.LauncherLogUtil;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class LauncherApplicationInitProxy {
    private static LauncherApplicationInitProxy instance;
    private boolean isInit = false;
    private Context mContext;

    private LauncherApplicationInitProxy() {
    }

    public static synchronized LauncherApplicationInitProxy getInstance() {
        if(instance == null) {
            instance = new LauncherApplicationInitProxy();
        }
        return instance;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * 设置context
     *
     * @param application
     */
    public synchronized void init(Context application) {
        if(!isInit) {
            LauncherLogUtil.debugLog("LauncherAppProxy init");
            this.mContext = application;
            GuideApplicationProxy.INSTANCE.bindGuideProxy(application);

            SharedPrefsUtil.initContext(application);
            // RxJava sends errors here that no subscriber can receive; logging them replaces the
            // default behaviour of handing them to the thread's uncaught exception handler.
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable != null){
                            LogUtils.error("LauncherAppProxy","catch throwable="+throwable.toString());
                            throwable.printStackTrace();
                        }
                    }
            });
            // Set only after all setup steps so a later call cannot skip any of them.
            isInit = true;
        }
    }

    public void stop(final Context applicationContext) {
    }
}
