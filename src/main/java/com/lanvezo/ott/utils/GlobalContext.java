package com.lanvezo.ott.utils;

import android.content.Context;

/**
 * Process-wide holder of the application context and of the shared timer thread.
 */
public class GlobalContext {

    private static volatile GlobalContext sInstance = null;

    private Context mContext = null;
    private TimerThread2 mTimerThread = null;

    private GlobalContext() {
    }

    public static GlobalContext getInstance() {
        if (sInstance == null) {
            synchronized (GlobalContext.class) {
                if (sInstance == null) {
                    sInstance = new GlobalContext();
                }
            }
        }
        return sInstance;
    }

    /** Keeps the application context of ctx. */
    public void init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            mContext = app != null ? app : ctx;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * The one timer thread shared by screen saver and throttle; it starts with its first task. A
     * thread that shutdown has ended cannot start again, so a new one takes its place.
     */
    public synchronized TimerThread2 getTimerThread() {
        if (mTimerThread == null || mTimerThread.getState() == Thread.State.TERMINATED) {
            mTimerThread = new TimerThread2();
        }
        return mTimerThread;
    }
}
