package com.lanvezo.ott.plugin.upgrade;

import android.content.Context;

import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One plugin sync with the plugin server, off the main thread; the callback is told when it is over,
 * whatever the outcome.
 */
public class UpgradeThread extends Thread {
    private static final String TAG = UpgradeThread.class.getSimpleName();

    public interface Callback {
        void onUpgradeEnd();
    }

    private Callback mCallback;

    public UpgradeThread(Context context) {
        super("plugin-upgrade");
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        LogUtils.debug(TAG, "[run] sync start");
        try {
            PluginSync.sync();
        } finally {
            LogUtils.debug(TAG, "[run] sync end");
            if (mCallback != null) {
                mCallback.onUpgradeEnd();
            }
        }
    }
}
