/*
 * Tracks how long the selected role may watch, per session and per day, by counting seconds with
 * two ChildCountDownTimer instances and reporting expiry through WatchTimeCountDownCallback. The
 * constructor loads the minute limits and lock type from the selected RoleInfo row, or from the
 * "parent_control_info" preferences if no row is found. It then restores the watched seconds from
 * those preferences and clears the daily total when the stored date is not today. Callers drive it
 * with start, pause, resume and stop. Each timer tick turns the drop in remaining seconds into
 * added watched seconds, and stop writes both totals back. A limit of zero keeps that timer from
 * running.
 */
package com.lanvezo.ott.parentcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.utils.ChildCountDownTimer;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 观看时长控制管理器
 *
 */
public class ParentControlManager {

    private static final String TAG = "Child:ParentControlManager";
    //用户配置每次播放的限制时长（分钟）
    private int mOnceCanWatchTime;
    //用户配置每天的限制时长（分钟）
    private int mEverydayCanWatchTime;
    //角色限制观看类型
    private int mLockType;
    /**
     * Null when not running. onFinish and stop set it to null, and so do the reset code paths, so
     * a later start or resume builds a fresh timer from the remaining seconds.
     */
    private ChildCountDownTimer mOnceTimeCountDownTimer;
    private ChildCountDownTimer mEverydayTimeCountDownTimer;
    /**
     * Remaining seconds for the day and for the session. They are kept in step with the watched
     * counters, so remaining plus watched stays at limit times 60 until a reset.
     */
    private int mRemainingEverydayWatchTime;
    private int mRemainingOnceWatchTime;

    //实际看了多少秒
    private int mOnceRealWatchedTime;
    /**
     * Seconds watched today. It is set back to zero in init when the saved date is not today.
     */
    private int mEverydayRealWatchedTime;
    private WatchTimeCountDownCallback mCallback;
    /**
     * Guards pause and resume so that each one acts only once per switch of state.
     */
    private boolean mPaused;
    /**
     * Produces a day key with no time part. Two timestamps count as the same day only when their
     * formatted strings are equal.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * Columns read from the selected RoleInfo row in init.
     */
    private static final String[] PROJECTION = new String[] {
        "watch_once_time",
        "watch_everyday_time",
        "lock_type"
    };

    public ParentControlManager() {
        init();
    }
    /**
     * Limits come from the content provider first and from preferences second. The watched
     * counters always come from preferences, and the remaining time is derived from both.
     */
    private void init() {
        Context context = GlobalContext.getInstance().getContext();
        String selection = "selected=1";
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        Cursor cursor = context.getContentResolver().query(RoleInfo.CONTENT_URI, PROJECTION, selection, null, null);
        // Only the first matching row is used. The cursor is closed on both branches.
        if (cursor != null && cursor.moveToNext()) {
            mOnceCanWatchTime = cursor.getInt(cursor.getColumnIndex("watch_once_time"));
            mEverydayCanWatchTime = cursor.getInt(cursor.getColumnIndex("watch_everyday_time"));
            mLockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // The fallback limits default to 0, which disables both timers, and the lock type
            // defaults to 2.
            mOnceCanWatchTime = sp.getInt("watch_once_time", 0);
            mEverydayCanWatchTime = sp.getInt("watch_everyday_time", 0);
            mLockType = sp.getInt("lock_type", 2);
        }
        mOnceRealWatchedTime = sp.getInt("real_once_watched_time", 0);
        mEverydayRealWatchedTime = sp.getInt("real_everyday_watched_time", 0);
        // The remaining time is the limit in seconds minus the watched time, clamped at zero. For
        // example, a 30-minute limit with 1000 s watched gives 1800 - 1000 = 800 s, while 2000 s
        // watched gives 0.
        if(mEverydayRealWatchedTime <= mEverydayCanWatchTime * 60) {
            mRemainingEverydayWatchTime = mEverydayCanWatchTime * 60 - mEverydayRealWatchedTime;
        }else {
            mRemainingEverydayWatchTime = 0;
        }
        if(mOnceRealWatchedTime <= mOnceCanWatchTime * 60) {
            mRemainingOnceWatchTime = mOnceCanWatchTime * 60 - mOnceRealWatchedTime;
        }else {
            mRemainingOnceWatchTime = 0;
        }
        // An empty date means nothing was saved yet, so the stored totals are kept as they are.
        String lastWatchDate = sp.getString("last_watch_date", "");
        if (!TextUtils.isEmpty(lastWatchDate)) {
            String dateNow = timeToString(System.currentTimeMillis());
            // On a new day only the daily counters restart. The session counters carry over
            // unchanged.
            if (!TextUtils.equals(dateNow, lastWatchDate)) {
                mEverydayRealWatchedTime = 0;
                mRemainingEverydayWatchTime = mEverydayCanWatchTime * 60;
            }
        }
        LogUtils.debug(TAG, "[init], mOnceCanWatchTime: " + mOnceCanWatchTime + " minutes, "
                + "mEverydayCanWatchTime: " + mEverydayCanWatchTime + " minutes, "
                + "mEverydayRealWatchedTime: " + mEverydayRealWatchedTime + " seconds, "
                + "mOnceRealWatchedTime: " + mOnceRealWatchedTime + " seconds, "
                + "mLockType: " + mLockType + ", "
                + "mRemainingEverydayWatchTime: " + mRemainingEverydayWatchTime + " seconds, "
                + "mRemainingOnceWatchTime: " + mRemainingOnceWatchTime + " seconds, "
                + "lastWatchDate: " + lastWatchDate);
    }

    /**
     * A value of 0 yields an empty string, which init treats as no saved date. Any other value is
     * formatted in the default time zone.
     */
    private static String timeToString(long time) {
        String timeString;
        if (time == 0) {
            timeString = "";
        } else {
            Date date = new Date(time);
            timeString = DATE_FORMAT.format(date);
        }
        return timeString;
    }

    public void setWatchTimeCountDownCallback(WatchTimeCountDownCallback callback) {
        mCallback = callback;
    }

    /**
     * True only when neither a session limit nor a daily limit is set.
     */
    public boolean shouldShowThrottle() {
        return mOnceCanWatchTime == 0 && mEverydayCanWatchTime == 0;
    }

    public int getLockType() {
        return mLockType;
    }
    /**
     * The daily limit is checked before the session limit, so only one finish callback fires. If a
     * limit is used up but no callback is set, control falls to the else branch. The timers then
     * return early because the remaining time is zero.
     */
    public void start() {
        LogUtils.debug(TAG, "============ start ==============");
        //如果设置了每天观看时长，且已经看够了，在有注册回调情况下，回调每天时间完成
        if (mEverydayCanWatchTime != 0 && mRemainingEverydayWatchTime == 0 && mCallback != null) {
            mCallback.onEverydayTimeFinish(getRealWatchedTime(mEverydayRealWatchedTime));
        //如果设置了每次观看时长，且播放时间已经超出，在有注册回调情况下，回调每次时间完成
        } else if (mOnceCanWatchTime != 0 && mRemainingOnceWatchTime == 0 && mCallback != null) {
            mCallback.onOnceTimeFinish(getRealWatchedTime(mOnceRealWatchedTime));
        } else {
            startEverydayTimeCountDownTimer();
            startOnceTimeCountDownTimer();
            mPaused = false;
        }
    }

    private void startOnceTimeCountDownTimer() {
        LogUtils.debug(TAG, "startOnceTimeCountDownTimer, "
                + "mOnceCanWatchTime:  minutes" + mOnceCanWatchTime + ", mRemainingOnceWatchTime: "
                + mRemainingOnceWatchTime + " seconds");
        // With no limit or no time left, the timer stays null, which
        // isOnceTimeCountDownTimerFinished reports as finished.
        if (mOnceCanWatchTime == 0 || mRemainingOnceWatchTime == 0) {
            return;
        }
        // An existing timer is reused and its start is called again. It is not rebuilt with the
        // current remaining seconds.
        if (mOnceTimeCountDownTimer == null) {
            mOnceTimeCountDownTimer = new ChildCountDownTimer(mRemainingOnceWatchTime *1000, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    // The tick is truncated to whole seconds, and the drop since the last tick is
                    // added to the watched total. For example, remaining 600 s and a tick at
                    // 598500 ms give 598 s and a delta of 2.
                    int second = (int) (millisUntilFinished / 1000);
                    int delta = mRemainingOnceWatchTime - second;
                    mOnceRealWatchedTime += delta;
                    mRemainingOnceWatchTime = second;
                    LogUtils.debug(TAG, "mOnceTimeCountDownTimer.onTick, seconds remaining: " + second
                            + ", delta: " + delta + ", mOnceRealWatchedTime: " + mOnceRealWatchedTime);
                }
                @Override
                public void onFinish() {
                    // The timer is cleared first so that isOnceTimeCountDownTimerFinished is true
                    // inside the callback. One second is added to the ticked total before it is
                    // converted to minutes.
                    mOnceTimeCountDownTimer = null;
                    mRemainingOnceWatchTime = 0;
                    mOnceRealWatchedTime += 1;
                    int onceRealWatchedTime = getRealWatchedTime(mOnceRealWatchedTime);
                    LogUtils.debug(TAG, "startOnceTimeWatcher.onFinish, watch once time is over, "
                            + "mOnceRealWatchedTime: " + mOnceRealWatchedTime + ", "
                            + "onceRealWatchedTime: " + onceRealWatchedTime + " minutes");
                    if (mCallback != null) {
                        mCallback.onOnceTimeFinish(onceRealWatchedTime);
                    }
                }
            };
        }
        mOnceTimeCountDownTimer.start();
    }

    /**
     * Converts seconds to minutes, rounding half up, with a floor of one minute. For example, 0 s
     * gives 1, 89 s gives 1 (remainder 29) and 90 s gives 2.
     */
    public static int getRealWatchedTime(int seconds) {
        if (seconds < 60) {
            seconds = 60;
        }
        int remainingSeconds = seconds % 60;
        int time = seconds / 60;
        if (remainingSeconds >= 30) {
            time += 1;
        }
        return time;
    }

    /**
     * Both methods receive minutes, rounded by getRealWatchedTime.
     */
    public interface WatchTimeCountDownCallback {
        void onOnceTimeFinish(int time);
        void onEverydayTimeFinish(int time);
    }

    /**
     * Mirrors the session timer, but works on the daily fields and fires onEverydayTimeFinish.
     */
    private void startEverydayTimeCountDownTimer() {
        LogUtils.debug(TAG, "startEverydayTimeCountDownTimer, "
                + "mEverydayCanWatchTime:  minutes" + mEverydayCanWatchTime + ", "
                + "mRemainingEverydayWatchTime: " + mRemainingEverydayWatchTime + " seconds");
        if (mEverydayCanWatchTime == 0 || mRemainingEverydayWatchTime == 0) {
            return;
        }
        if (mEverydayTimeCountDownTimer == null) {
            mEverydayTimeCountDownTimer = new ChildCountDownTimer(mRemainingEverydayWatchTime * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // As with the session timer, the truncated drop in remaining seconds is added
                    // to the daily watched total.
                    int seconds = ((int) (millisUntilFinished / 1000));
                    int delta = mRemainingEverydayWatchTime - seconds;
                    mEverydayRealWatchedTime += delta;
                    mRemainingEverydayWatchTime = seconds;
                    LogUtils.debug(TAG, "mEverydayTimeCountDownTimer, onTick, seconds remaining: " + seconds
                            + ", delta: " + delta + ", mEverydayRealWatchedTime: " + mEverydayRealWatchedTime);
                }

                @Override
                public void onFinish() {
                    // The timer is cleared before the callback so that a resume afterwards tries
                    // to start a new one. That attempt returns early while the remaining time is
                    // zero.
                    mEverydayTimeCountDownTimer = null;
                    mRemainingEverydayWatchTime = 0;
                    mEverydayRealWatchedTime += 1;
                    int everydayRealWatchedTime = getRealWatchedTime(mEverydayRealWatchedTime);
                    LogUtils.debug(TAG, "mEverydayTimeCountDownTimer.onFinish, everyday time is over, "
                            + "mEverydayRealWatchedTime: " + mEverydayRealWatchedTime + ", "
                            + "everydayRealWatchedTime: " + everydayRealWatchedTime + " minutes");
                    if (mCallback != null) {
                        mCallback.onEverydayTimeFinish(everydayRealWatchedTime);
                    }
                }
            };
        }
        mEverydayTimeCountDownTimer.start();
    }

    /**
     * mPaused is left unchanged. Both totals are saved even when no timer was running.
     */
    public void stop() {
        LogUtils.debug(TAG, "============= stop ===============");
        stopOnceTimeCountDownTimer();
        stopEverydayTimeCountDownTimer();
    }

    private void stopOnceTimeCountDownTimer() {
        if (mOnceTimeCountDownTimer != null) {
            LogUtils.debug(TAG, ">>>>>> stopOnceTimeCountDownTimer <<<<<<< ");
            mOnceTimeCountDownTimer.cancel();
            mOnceTimeCountDownTimer = null;
        }
        saveOnceRealWatchedTime();
    }

    /**
     * apply writes the value asynchronously. Only the session total is stored here.
     */
    public void saveOnceRealWatchedTime() {
        LogUtils.debug(TAG, "saveOnceRealWatchedTime, mOnceRealWatchedTime: " + mOnceRealWatchedTime);
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("real_once_watched_time", mOnceRealWatchedTime);
        editor.apply();
    }

    /**
     * Changes only the stored value. The counters held by any existing instance keep their values
     * until the next save overwrites the stored one.
     */
    public static void clearOnceRealWatchedTime() {
        LogUtils.debug(TAG, "clearOnceRealWatchedTime");
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("real_once_watched_time", 0);
        editor.apply();
    }

    public static void clearEverydayRealWatchedTime(){
        LogUtils.debug(TAG, "clearEverydayRealWatchedTime");
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("real_everyday_watched_time", 0);
        editor.apply();
    }

    /**
     * The timer is cancelled and dropped, so a later resume or start builds a new one from
     * mRemainingEverydayWatchTime.
     */
    private void stopEverydayTimeCountDownTimer() {
        if (mEverydayTimeCountDownTimer != null) {
            LogUtils.debug(TAG, ">>>>> stopEverydayTimeCountDownTimer <<<<< ");
            mEverydayTimeCountDownTimer.cancel();
            mEverydayTimeCountDownTimer = null;
        }
        saveEverydayRealWatchedTime();
    }

    /**
     * Today's date is stored with the daily total so that the next init can tell whether the day
     * has changed.
     */
    private void saveEverydayRealWatchedTime() {
        LogUtils.debug(TAG, "saveEverydayRealWatchedTime, mEverydayRealWatchedTime: " + mEverydayRealWatchedTime);
        SharedPreferences sp = GlobalContext.getInstance().getContext().getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("real_everyday_watched_time", mEverydayRealWatchedTime);
        String timeString = timeToString(System.currentTimeMillis());
        editor.putString("last_watch_date", timeString);
        editor.apply();
    }

    /**
     * Saves both totals without stopping or pausing the timers.
     */
    public void saveWatchedTime() {
        saveOnceRealWatchedTime();
        saveEverydayRealWatchedTime();
    }

    /**
     * The daily timer is paused before the session timer. Timers that are null are skipped.
     */
    public void pause() {
        if (!mPaused) {
            LogUtils.debug(TAG, "============= pause ===============");
            pauseEverydayTimeCountDownTimer();
            pauseOnceTimeCountDownTimer();
            mPaused = true;
        }
    }

    public void pauseOnceTimeCountDownTimer() {
        LogUtils.debug(TAG, ">>>>>> pauseOnceTimeCountDownTimer");
        if (mOnceTimeCountDownTimer != null) {
            LogUtils.debug(TAG, ">>>>>> pauseOnceTimeCountDownTimer, mOnceRealWatchedTime: " + mOnceRealWatchedTime);
            mOnceTimeCountDownTimer.pause();
        }
    }

    public void pauseEverydayTimeCountDownTimer() {
        LogUtils.debug(TAG, ">>>>>> pauseEverydayTimeCountDownTimer");
        if (mEverydayTimeCountDownTimer != null) {
            LogUtils.debug(TAG, ">>>>>> pauseEverydayTimeCountDownTimer, mEverydayRealWatchedTime: " + mEverydayRealWatchedTime);
            mEverydayTimeCountDownTimer.pause();
        }
    }

    /**
     * Acts only after pause. A null timer, because it finished, was stopped or was never started,
     * is started again through start...CountDownTimer, which does nothing while the limit or the
     * remaining time is zero.
     */
    public void resume() {
        if (mPaused) {
            LogUtils.debug(TAG, "============= resume ===============");
            resumeEverydayTimeCountDownTimer();
            resumeOnceTimeCountDownTimer();
            mPaused = false;
        }
    }

    private void resumeOnceTimeCountDownTimer() {
        if (mOnceTimeCountDownTimer != null) {
            LogUtils.debug(TAG, ">>>>>> resumeOnceTimeCountDownTimer, "
                    + "mRemainingOnceWatchTime: " + mRemainingOnceWatchTime
                    + " , mOnceRealWatchedTime: " + mOnceRealWatchedTime);
            mOnceTimeCountDownTimer.resume();
        } else {
            LogUtils.debug(TAG, ">>>>>> startOnceTimeCountDownTimer <<<<<< ");
            startOnceTimeCountDownTimer();
        }
    }

    /**
     * Restores the full session allowance, for example 20 minutes gives 1200 s. A running session
     * timer is not touched and keeps its own countdown.
     */
    public void resetOnceRealWatchedTime() {
        LogUtils.debug(TAG, "resetOnceRealWatchedTime");
        mOnceRealWatchedTime = 0;
        mRemainingOnceWatchTime = mOnceCanWatchTime * 60 - mOnceRealWatchedTime;
    }

    private void resumeEverydayTimeCountDownTimer() {
        if (mEverydayTimeCountDownTimer != null) {
            LogUtils.debug(TAG, ">>>>>> resumeEverydayTimeCountDownTimer, "
                    + "mRemainingEverydayWatchTime: " + mRemainingEverydayWatchTime
                    + " , mEverydayRealWatchedTime: " + mEverydayRealWatchedTime);
            mEverydayTimeCountDownTimer.resume();
        } else {
            LogUtils.debug(TAG, "****** startEverydayTimeCountDownTimer ****** ");
            startEverydayTimeCountDownTimer();
        }
    }

    /**
     * Restores the full daily allowance but leaves the daily timer alone. The session is also
     * reset when remaining minus watched is at most 10. For example, 300 s remaining and 900 s
     * watched give -600, which triggers the reset.
     */
    public void resetEverydayRealWatchedTime() {
        LogUtils.debug(TAG, "resetEverydayRealWatchedTime");
        mEverydayRealWatchedTime = 0;
        mRemainingEverydayWatchTime = mEverydayCanWatchTime*60 - mEverydayRealWatchedTime;
        if(mRemainingOnceWatchTime - mOnceRealWatchedTime <= 10) {
            if(mOnceTimeCountDownTimer != null) {
                // The timer is cancelled without saving, so the next start or resume creates a new
                // session timer from the reset remaining time.
                mOnceTimeCountDownTimer.cancel();
                mOnceTimeCountDownTimer = null;
            }
            mOnceRealWatchedTime = 0;
            mRemainingOnceWatchTime = mOnceCanWatchTime * 60 - mOnceRealWatchedTime;
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Sets the watched count only. The remaining time and running timers are not recalculated, but
     * the shouldAlert checks use the new value.
     */
    public void setEverydayRealWatchedTime(int realEverydayWatchedTime) {
        mEverydayRealWatchedTime = realEverydayWatchedTime;
    }

    public int getEverydayRealWatchedTime() {
        return mEverydayRealWatchedTime;
    }

    public void setOnceRealWatchedTime(int realOnceWatched) {
        mOnceRealWatchedTime = realOnceWatched;
    }

    public int getOnceRealWatchedTime() {
        return mOnceRealWatchedTime;
    }

    /**
     * True once the daily limit is set and the watched seconds reach it. For example, a 60-minute
     * limit triggers at 3600 s.
     */
    public boolean shouldAlertEverydayPlay() {
        LogUtils.debug(TAG, "shouldAlertEverydayPlay, mEverydayRealWatchedTime: " + mEverydayRealWatchedTime
                + ", mEverydayCanWatchTime: " + mEverydayCanWatchTime);
        return mEverydayCanWatchTime > 0 && mEverydayRealWatchedTime >= mEverydayCanWatchTime * 60;
    }

    /**
     * Same test for the session limit, comparing the session watched seconds with the limit times
     * 60.
     */
    public boolean shouldAlertOncePlay() {
        LogUtils.debug(TAG, "shouldAlertOncePlay, mOnceRealWatchedTime: " + mOnceRealWatchedTime
                + ", mOnceCanWatchTime: " + mOnceCanWatchTime);
        return mOnceCanWatchTime > 0 && mOnceRealWatchedTime >= mOnceCanWatchTime * 60;
    }

    /**
     * Also true when the timer was never started, was stopped or reset, or was skipped because no
     * limit is set.
     */
    public boolean isOnceTimeCountDownTimerFinished() {
        return mOnceTimeCountDownTimer == null;
    }

    public boolean isEverydayTimeCountDownTimerFinished() {
        return mEverydayTimeCountDownTimer == null;
    }
}
