/*
 * Supplies one shared IUIManager. A class registered through setUIManagerClass is created by
 * reflection on the first BuildUIManager call, DefaultUIManager is used when no class is
 * registered or creation fails, and the result is then cached.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.utils.LogUtils;

public enum UIManagerBuilder {
    INSTANCE;

    private IUIManager mInstance;
    private Class mClsUIManager;

    public void setUIManagerClass(Class cls) {
        if (cls != null) {
            // The first non-null class wins; later registrations are ignored.
            if (mClsUIManager == null) {
                mClsUIManager = cls;
            }
        }
    }

    private IUIManager buildUIManagerFromCls() {
        IUIManager ret = null;
        if (mClsUIManager != null) {
            try {
                ret = (IUIManager) mClsUIManager.newInstance();

            } catch (Throwable e) {
                // Any failure, including a missing no-argument constructor or a failed cast,
                // yields null and leads to the default manager.
                e.printStackTrace();
            }
        }

        return ret;
    }

    public IUIManager BuildUIManager() {
        if (mInstance == null) {
            mInstance = buildUIManagerFromCls();
        }
        if (mInstance == null) {
            mInstance = new DefaultUIManager();
        }
        if (mInstance != null) {
            LogUtils.debug("UIManagerBuilder", "UIManager use " + mInstance.getClass().getSimpleName());
        }
        return mInstance;
    }
}
