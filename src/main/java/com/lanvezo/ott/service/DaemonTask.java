package com.lanvezo.ott.service;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A job that AuthenDaemonService runs repeatedly: first after getFirstInterval() ms, then every
 * getTaskInterval() ms, each run on the task's own timer thread.
 */
abstract class DaemonTask {

    protected Context mContext = null;
    protected long mFirstInterval = 0;
    /**
     * One hour unless the task sets its own period.
     */
    protected long mTaskInterval = 60 * 60 * 1000;

    private Timer mTimer = null;

    public long getFirstInterval() {
        return mFirstInterval;
    }

    public long getTaskInterval() {
        return mTaskInterval;
    }

    public abstract void doRun();

    /**
     * Only the first call schedules the task. A period that is not positive runs it once.
     */
    public synchronized void start(Context context) {
        if (mTimer != null) {
            return;
        }
        mContext = context;
        mTimer = new Timer(getClass().getSimpleName());
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    doRun();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        long first = Math.max(0, getFirstInterval());
        long period = getTaskInterval();
        LogUtils.debug("DaemonTask", getClass().getSimpleName() + " start, first : " + first + ", period : " + period);
        if (period > 0) {
            mTimer.schedule(task, first, period);
        } else {
            mTimer.schedule(task, first);
        }
    }
}
