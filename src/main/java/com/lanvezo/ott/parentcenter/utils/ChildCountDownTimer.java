/*
 * Counts down on the main thread's Handler by reposting one Runnable, mTick, which measures the
 * time left against an elapsed-realtime deadline on each run. start resets the remaining time and
 * calls run, which sets the deadline or finishes at once; pause stores what is left and removes
 * the pending tick, and resume restarts from it. mRunning, mFinished and mMillisLeft are shared by
 * the public methods and the tick under the object's lock.
 */
package com.lanvezo.ott.parentcenter.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down like android.os.CountDownTimer that can also pause and resume: pause keeps the
 * time left, resume counts on from it. onTick and onFinish run on the main thread; onTick gets the
 * milliseconds left.
 */
public abstract class ChildCountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private long mMillisLeft;
    private boolean mRunning;
    private boolean mFinished;

    public ChildCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mMillisLeft = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final ChildCountDownTimer start() {
        mMillisLeft = mMillisInFuture;
        mFinished = false;
        run();
        return this;
    }

    public synchronized final void cancel() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized final void pause() {
        if (mRunning) {
            // Clamped at 0, so a pause past the deadline leaves nothing and resume then finishes
            // at once.
            mMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
            cancel();
        }
    }

    public synchronized final void resume() {
        // A finished timer is not resumed; only start runs it again.
        if (!mRunning && !mFinished) {
            run();
        }
    }

    private void run() {
        // Drops a tick already queued, so a second start never leaves two ticks posted.
        mHandler.removeCallbacks(mTick);
        if (mMillisLeft <= 0) {
            mRunning = false;
            mFinished = true;
            onFinish();
            return;
        }
        mRunning = true;
        // elapsedRealtime is unaffected by changes to the wall clock.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (ChildCountDownTimer.this) {
                if (!mRunning) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    mRunning = false;
                    mMillisLeft = 0;
                    mFinished = true;
                    onFinish();
                    return;
                }
                long start = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // Interval 1000, 2500 left, onTick taking 30 ms gives 970; with 400 left it is
                // 370, landing the next tick on the deadline. An onTick longer than the interval
                // makes this negative, and whole intervals are added until it is not.
                long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - start);
                while (delay < 0) {
                    delay += mCountdownInterval;
                }
                // onTick may have called cancel or pause; then no further tick is posted.
                if (mRunning) {
                    mHandler.postDelayed(this, delay);
                }
            }
        }
    };
}
