package com.lanvezo.ott.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;

/**
 * System bridge of a page (JS names "App", "BestvSystem", "BesTVSystem").
 */
public class BesTVJSSystem {
    private static final String TAG = "BesTVJSSystem";

    /**
     * What the page asks of the screen that holds it.
     */
    public interface SystemJSCallback {
        /** The page wants to be closed. */
        void onExit();
    }

    private final Context mContext;
    private SystemJSCallback mSystemJSCallback;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public BesTVJSSystem(Context context) {
        mContext = context;
    }

    public void setSystemJSCallback(SystemJSCallback callback) {
        mSystemJSCallback = callback;
    }

    /**
     * Called on the page's bridge thread; the callback runs on the main thread.
     */
    @JavascriptInterface
    public void exit() {
        LogUtils.debug(TAG, "exit");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSystemJSCallback != null) {
                    mSystemJSCallback.onExit();
                }
            }
        });
    }
}
