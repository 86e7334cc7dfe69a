/*
 * Keeps one process-wide helper holding a registered flag, which register sets and release clears.
 */
package com.valvonia.module.voice;

import android.content.Context;

/**
 * The React Native screen's voice scene: registered while the screen is resumed.
 */
public class SceneHelper {
    private static SceneHelper sInstance;
    private final Context mContext;
    private boolean mRegistered;

    private SceneHelper(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first callers cannot build two instances; later context arguments
     * are ignored.
     */
    public static synchronized SceneHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SceneHelper(context);
        }
        return sInstance;
    }

    public void register() {
        mRegistered = true;
    }

    public void release() {
        mRegistered = false;
    }
}
