/*
 * Keeps one throttle timer task, with id 2, on the shared TimerThread2, and uses locally cached
 * config to decide whether the task exists and how long it waits. setThrottleAction stores the
 * Runnable and, when no timer is held yet, either registers the task through init or clears it
 * through uninit. checkOssAsync does the same after a background remote lookup, then applies the
 * wait time again. The other public methods pause, restart or resize the task and do nothing while
 * no timer is held.
 */
package com.lanvezo.ott.throttle;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread2;

/**
 * 限流策略
 *
 */

public class Throttle {

    /**
     * Runs the remote config lookup off the main thread and touches the singleton only in
     * onPostExecute, on the main thread.
     */
    private static class MyAsyncTask extends AsyncTask<Void, Void, Void>{
        private Throttle mThrottle;

        MyAsyncTask(Throttle throttle){
            mThrottle = throttle;
        }

        @Override
        protected Void doInBackground(Void... params) {
            LogUtils.debug(TAG, "[checkOssAsync] start check");
            AuthenProxy proxy = AuthenProxy.getInstance();
            // Both remote values are only logged, and the decisions in onPostExecute come from the
            // local cache, not from these return values.
            String isOpen = proxy.getModuleService(OSS_KEY_LIMIT_SWITCH);
            String waitTimeInMin = proxy.getModuleService(OSS_KEY_LIMIT_SHORT_VIDEO_WAIT_IN_MIN);
            LogUtils.debug(TAG, "[checkOssAsync] oss ret, switch=" + isOpen +", waitValue=" + waitTimeInMin);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With the switch on, init runs even if a timer is already held, so addTask is called
            // again whenever an action is set. With the switch off, the task is shut down and the
            // timer reference dropped.
            boolean enable = checkLocalSwitch();
            LogUtils.debug(TAG, "[checkOssAsync] enabled=" + enable);
            if (enable) {
                mThrottle.init();
            } else {
                mThrottle.uninit();
            }

            int waitTimeInMin = getLocalWaitTimeInMin();
            LogUtils.debug(TAG, "[checkOssAsync] waitInMin=" + waitTimeInMin);
            // This has an effect only if a timer is held, and a cached 45, for example, sets
            // 2,700,000 ms.
            mThrottle.resetWaitTime(waitTimeInMin);
        }
    }

    private static final String TAG = "Throttle";
    /**
     * Identifies this class's task on the shared timer, and every timer call here passes it.
     */
    private static final int TASK_ID_THROTTLE = 2;
    private static Throttle ourInstance = new Throttle();
    private TimerThread2 mTimerThread;
    private Runnable mAction;
    private static final String OSS_KEY_LIMIT_SWITCH = "TM_THROTTLE_SWITCH";
    private static final String OSS_KEY_LIMIT_SHORT_VIDEO_WAIT_IN_MIN = "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN"; // 短视频等待时长（min）
    /**
     * Used only when the cached switch is empty or not an integer, and because it is "1", that
     * case turns throttling on.
     */
    private static final String DEF_VALUE_LIMIT_SWITCH = "1";
    /**
     * Fallback wait in minutes, used when the cached value is missing, unparsable or not positive.
     */
    private static final String DEF_VALUE_LIMIT_SHORT_VIDEO_WAIT_IN_MIN = "30";

    public static Throttle getInstance() {
        return ourInstance;
    }

    private Throttle() {

    }

    public void pauseTask() {
        if(mTimerThread != null) {
            mTimerThread.pauseTask(TASK_ID_THROTTLE);
        }
    }

    public void startThrottle() {
        if(mTimerThread != null) {
            mTimerThread.resetTask(TASK_ID_THROTTLE);
        }
    }

    public void updateDuration(long minutes) {
        if(mTimerThread != null) {
            // Minutes become milliseconds in long arithmetic, so 20 minutes gives 1,200,000 ms.
            mTimerThread.setDuration(TASK_ID_THROTTLE, 60*minutes*1000);
        }
    }

    public void setThrottleAction(Runnable action) {
        mAction = action;
        // The switch is consulted only while no timer is held, so on later calls only mAction is
        // replaced.
        if(mTimerThread == null) {
            boolean enablelocal = checkLocalSwitch();
            if(enablelocal) {
                // 初始化Timer
                init();
            } else {
                uninit();
            }
        }
    }

    private void init() {
        if(mAction != null) {
            // Without an action nothing is registered, and mTimerThread keeps its old value.
            mTimerThread = GlobalContext.getInstance().getTimerThread();
            int waitTimeInMin = getLocalWaitTimeInMin();
            LogUtils.error(TAG, "init waitInMin==" + waitTimeInMin + "maction=" + mAction);
            mTimerThread.addTask(TASK_ID_THROTTLE, 60 * waitTimeInMin * 1000, mAction);
        }
    }

    private void uninit() {
        if(mTimerThread != null) {
            mTimerThread.shutdown(TASK_ID_THROTTLE);
        }
        // Nulling the timer turns the public methods into no-ops and lets the next
        // setThrottleAction read the switch again.
        mTimerThread = null;
    }

    private static boolean checkLocalSwitch() {
        // 查询缓存中的 switch
        boolean ret = false;
        try {
            int localRet = readConfigFromOssCache(OSS_KEY_LIMIT_SWITCH);
            // Any non-zero integer, negatives included, counts as on, and only a cached 0 turns
            // throttling off.
            if (localRet != 0) {
                ret = true;
            }

            LogUtils.debug(TAG, "[checkLocalSwitch] ret=" + ret);

        }catch (NumberFormatException e) {
            ret = DEF_VALUE_LIMIT_SWITCH.equals("1") ? true : false;
        }

        return ret;
    }

    private static int getLocalWaitTimeInMin() {
        // 查询缓存中的 切分等待时间
        int value;
        try {
            value = readConfigFromOssCache(OSS_KEY_LIMIT_SHORT_VIDEO_WAIT_IN_MIN);
            LogUtils.debug(TAG, "[getLocalWaitTimeInMin] value=" + value);
            // Zero or negative values fall back to 30 minutes, so this method always returns a
            // positive number.
            if (value <= 0) {
                value = Integer.valueOf(DEF_VALUE_LIMIT_SHORT_VIDEO_WAIT_IN_MIN);
            }
        } catch (NumberFormatException e) {
            value = Integer.valueOf(DEF_VALUE_LIMIT_SHORT_VIDEO_WAIT_IN_MIN);
        }

        return value;
    }

    private static int readConfigFromOssCache(String key) throws NumberFormatException {
        AuthenProxy proxy = AuthenProxy.getInstance();
        String value = proxy.getLocalModuleService(key);
        // Empty or null values are reported as NumberFormatException, so callers handle missing
        // and malformed entries in the same catch.
        if (TextUtils.isEmpty(value)) {
            throw new NumberFormatException("value is empty");
        }
        return Integer.parseInt(value);
    }

    private void resetWaitTime(int waitInMin) {
        if(mTimerThread != null) {
            mTimerThread.setDuration(TASK_ID_THROTTLE, waitInMin*60*1000);
        }
    }

    public static void checkOssAsync() {
        // AsyncTask has to be started from the main thread, and each call here starts a new
        // lookup.
        new MyAsyncTask(getInstance()).execute();

    }
}
