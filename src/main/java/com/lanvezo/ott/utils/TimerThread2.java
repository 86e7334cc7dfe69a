/*
 * Runs timed actions on a background thread, keeping at most one TimerTask per integer type key.
 * addTask creates or re-arms the task for a type, starts the thread on first use and marks the
 * task active. The run loop checks roughly once a second and runs each active task whose deadline
 * has passed. It then leaves that task idle, so it fires once until re-armed by addTask or
 * resetTask. When every task is idle, the loop waits on this thread's monitor until setTimerIdle
 * notifies it. shutdown ends the loop only once all tasks are idle.
 */
package com.lanvezo.ott.utils;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

public class TimerThread2 extends Thread {
    private static final String TAG = TimerThread2.class.getSimpleName();

    public static final int SCREEN_SAVER = 1;
    public static final int THROTTE_SAVER = 2;
    public static final int CHANNEL_LIVE = 3;

    /**
     * Volatile so the run loop sees the flag written by the thread calling shutdown.
     */
    private volatile boolean mStop;
    /**
     * Shared between caller threads and the run loop. Iteration and insertion synchronize on this
     * map itself.
     */
    private SparseArray<TimerTask> mTimerTasks = new SparseArray<>();

    // Default duration of 180 seconds, used when no positive duration is given
    private final static int DEFAULT_DURATION_IN_MILLIS = Integer.valueOf("180") * 1000;

    /**
     * 5 * 60 * 1000 = 300000 ms, the default used for THROTTE_SAVER tasks.
     */
    private final static int DEFAULT_DURATION_THROTTLE_IN_MILLIS = Integer.valueOf("5") * 60 * 1000;

    private final static int SLEEP_ONE_SECOND_IN_MILLIS = 1000;

    public TimerThread2() {
        super("bestv-timer");
    }

    /**
     * For an existing task, the given duration is applied as is. The default substitution below
     * happens only when a new task is created.
     */
    public void addTask(int type, long duration, Runnable action){
        synchronized (mTimerTasks) {
            TimerTask task = mTimerTasks.get(type);
            if (task != null){
                task.setDuration(duration);
                task.setAction(action);
                task.reset();
            }else{
                // For example, THROTTE_SAVER with duration 0 gets 300000 ms, and SCREEN_SAVER with
                // duration -1 gets 180000 ms.
                duration = duration > 0 ? duration : (type == THROTTE_SAVER ? DEFAULT_DURATION_THROTTLE_IN_MILLIS : DEFAULT_DURATION_IN_MILLIS);
                task = new TimerTask(duration, action);
                mTimerTasks.put(type, task);
            }
        }
        // The task is stored before start, because run exits at once if the map is empty.
        if (!isAlive()) {
            this.start();
        }
        setTimerIdle(type, false);
    }

    /**
     * Restarting the deadline before idling means a later resetTask counts a full duration from
     * that moment.
     */
    public void pauseTask(int type){
        resetTime(type);
        setTimerIdle(type, true);
    }

    public void resetTask(int type){
        resetTime(type);
        setTimerIdle(type, false);
    }

    private void setTimerIdle(int type, boolean isIdle) {
        Log.d(TAG, "[setTimerIdle] isIdle=" + isIdle + ",type=" + type);
        if (mTimerTasks.get(type) != null){
            mTimerTasks.get(type).setIdle(isIdle);
        }
        // notify must hold this thread's monitor. It wakes run if it is waiting because all tasks
        // were idle.
        synchronized (this) {
            notify();
        }
    }

    public void shutdown(int type) {
        Log.d(TAG, "[shutdown]");
        setTimerIdle(type, true);
        // If any other type is still active, the thread keeps running and only this type is idled.
        if (allIdle()) {
            mStop = true;
            this.interrupt();
        }
    }

    @Override
    public void run() {
        int sleepMillis = SLEEP_ONE_SECOND_IN_MILLIS;
        Log.d(TAG, "[run] timer started");
        // With no tasks at start the thread ends, and no later notify will revive it.
        if (mTimerTasks.size() == 0) {
            Log.w(TAG, "[run] timer action not set, exit");
            return;
        }

        resetTimeAll();

        while (!mStop) {

            boolean isIdle = allIdle();

            if (!isIdle) {
                long currTime = SystemClock.elapsedRealtime();
                synchronized (mTimerTasks) {
                    for (int idx = 0; idx < mTimerTasks.size(); idx ++) {
                        int key = mTimerTasks.keyAt(idx);
                        TimerTask task = mTimerTasks.get(key);
                        // The task is reset and idled before its action runs, so it fires once per
                        // arming. The action runs on this thread while the map lock is held, so
                        // addTask from other threads blocks until it returns.
                        if ((!task.isIdle()) && (currTime>task.getReachTime())) {
                            Log.d(TAG, "[run] start action, currTime=" + currTime + ", mReachTime=" + task.getReachTime() + ",action=" + task.getAction());
                            task.reset();
                            setTimerIdle(key, true);
                            task.getAction().run();
                        }
                    }
                }
            }

            try {
                // allIdle is checked again inside the monitor, so an activation whose notify
                // happened before this block was entered is not missed.
                if (isIdle) {
                    synchronized (this) {
                        Log.d(TAG, "[run] timer into wait status");
                        if (allIdle()) {
                            this.wait();
                        }
                    }
                }
                // The one-second pause runs after every pass, so an action can fire up to about a
                // second after its deadline. An interrupt from shutdown breaks out of sleep or
                // wait, and the loop then re-reads mStop.
                sleep(sleepMillis);
            } catch (InterruptedException iex) {
            }
        }

        Log.d(TAG, "[run] timer stoped");
    }

    /**
     * Returns true for an empty map as well as when every task is idle.
     */
    private boolean allIdle() {
        boolean isIdle = true;
        synchronized (mTimerTasks) {
            for (int idx = 0; idx < mTimerTasks.size(); idx ++) {
                int key = mTimerTasks.keyAt(idx);
                TimerTask task = mTimerTasks.get(key);
                if (task == null || task.isIdle()) {
                    continue;
                } else {
                    isIdle = false;
                    break;
                }
            }
        }
        return isIdle;
    }

    public void resetTime(int type){

        TimerTask task = mTimerTasks.get(type);
        if (task != null){
            task.reset();
        }
    }

    private void resetTimeAll(){
        synchronized (mTimerTasks) {
            for (int idx = 0; idx < mTimerTasks.size(); idx ++) {
                int key = mTimerTasks.keyAt(idx);
                TimerTask task = mTimerTasks.get(key);
                if (task != null){
                    task.reset();
                }
            }
        }
    }

    /**
     * Changes the duration and restarts the countdown without altering the task's idle state.
     */
    public void setDuration(int type, long time){
        TimerTask task = mTimerTasks.get(type);
        if (task != null){
            task.setDuration(time);
        }
    }
}
