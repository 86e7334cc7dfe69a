/*
 * Holds one countdown for TimerThread2: a duration, the Runnable to run, an absolute deadline on
 * the SystemClock.elapsedRealtime scale, and an idle flag that starts true. The deadline is
 * recomputed as now plus duration by the two-argument constructor, reset and setDuration. The
 * one-argument constructor leaves it at 0 until one of the latter two is called.
 */
package com.lanvezo.ott.utils;

import android.os.SystemClock;

public class TimerTask {
    private long mDuration;
    private Runnable mAction;
    /**
     * For example, reset at elapsedRealtime 10000 with a duration of 180000 gives 190000.
     * elapsedRealtime is unaffected by wall-clock changes.
     */
    private long mReachTime;
    private boolean mIdle = true;

    public TimerTask(long duration){
        this.mDuration = duration;
    }

    public TimerTask(long duration, Runnable action){
        this.mDuration = duration;
        this.mAction = action;
        LogUtils.debug("TimerThread2", "setAction0");
        this.mReachTime = SystemClock.elapsedRealtime() + mDuration;
    }

    public void reset(){
        this.mReachTime = SystemClock.elapsedRealtime() + mDuration;
    }

    public long getReachTime(){
        return mReachTime;
    }

    public Runnable getAction(){
        return mAction;
    }

    /**
     * Setting the duration also restarts the countdown from the current moment.
     */
    public void setDuration(long duration){
        this.mDuration = duration;
        this.mReachTime = SystemClock.elapsedRealtime() + mDuration;
    }

    public void setAction(Runnable action){
        this.mAction = action;
        LogUtils.debug("TimerThread2", "setAction");
    }

    public boolean isIdle(){
        return mIdle;
    }

    public void setIdle(boolean idle){
        this.mIdle = idle;
    }
}
