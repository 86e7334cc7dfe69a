/*
 * Connects an activity's lifecycle and user input to the shared Throttle timer, and shows a
 * countdown dialog when the timer fires. Create registers a ThrottleAction, resume and delayed
 * user input restart the timer with the callback's interval, and pause stops it. When the action
 * runs while the callback allows it and the screensaver activity is not on top, it shows a
 * CountDownDialog on the UI thread and adds a screensaver observer; otherwise it restarts the
 * timer. Screensaver and default-saver events set ThrottleProxy's throttling flag, stop playback
 * when throttling starts, and restart the timer when it ends.
 */
package com.lanvezo.ott.throttle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvezo.ott.intf.IThrottle;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.proxy.throttle.ThrottleProxy;
import com.lanvezo.ott.throttle.ui.CountDownDialog;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered with ARouter under this path, so other modules obtain it as an IThrottle service.
 */
@Route(path = "/service/throttle")
public class ThrottleImpl implements IThrottle{
    private static final String TAG = "ThrottleImpl";

    /**
     * Held weakly so the callback can be collected, and each use either checks for a cleared
     * reference or catches the failure.
     */
    private WeakReference<IThrottle.ThrottleCallback> mCallback;
    /**
     * Stays null until the first dialog is built, and only cancelDialog reads it.
     */
    private WeakReference<CountDownDialog> mDialog = null;


    /**
     * Handed to the Throttle singleton as the timer action, and the weak reference keeps that
     * long-lived singleton from holding this object alive.
     */
    private static class ThrottleAction implements Runnable {
        private WeakReference<ThrottleImpl> mThrottleImpl;

        public ThrottleAction(ThrottleImpl impl) {
            mThrottleImpl = new WeakReference<ThrottleImpl>(impl);
        }

        @Override
        public void run() {
            if(mThrottleImpl != null && mThrottleImpl.get() != null) {
                // When the dialog is not allowed, the timer is restarted, so the check runs again
                // after another full interval.
                if(mThrottleImpl.get().canShowDialog())  {
                    mThrottleImpl.get().showDialog();
                    mThrottleImpl.get().addScreenSaverObserver();
                } else {
                    LogUtils.error(TAG, "throttle action not allow showdialog.");
                    Throttle.getInstance().startThrottle();
                }

            } else {
                LogUtils.debug(TAG, "throttle action fail, activity is null.");
            }

        }
    }

    @Override
    public void setCallback(IThrottle.ThrottleCallback callback) {
        LogUtils.error(TAG, "[setCallback]=" + callback);
        mCallback = new WeakReference<>(callback);
    }

    public void setThrottleAction() {
        Throttle.getInstance().setThrottleAction(new ThrottleAction(this));
    }

    public void startThrottle(long throttleInterval) {
        LogUtils.info(TAG, "duration=" + throttleInterval);
        // Zero or negative means no interval came from the callback, so the duration set earlier
        // is kept, while 15, for example, becomes 900,000 ms.
        if(throttleInterval > 0) {
            Throttle.getInstance().updateDuration(throttleInterval);
        }

        Throttle.getInstance().startThrottle();
    }

    public void pauseThrottle() {
        // Drops a pending delayed restart from onUserIntraction, so it cannot restart the timer
        // after the pause.
        if(mHandler != null) {
            mHandler.removeMessages(0);
        }

        Throttle.getInstance().pauseTask();
    }

    private void cancelDialog() {
        if(mDialog != null && mDialog.get() != null) {
            // Any exception from dismiss is swallowed, so the lifecycle call that triggered it
            // still completes.
            try {
                mDialog.get().dismiss();
            } catch (Exception e) {

            }
        }
    }

    private void showDialog() {
        Activity activity = null;
        try {
            // Throws if no callback was set or it has been collected, and the catch then leaves
            // activity null so no dialog is shown.
            activity = mCallback.get().getAttach();
            LogUtils.error(TAG, "[showDialog activity]=" + activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity == null) {
            LogUtils.error(TAG, "[showDialog attach is null]");
        } else {
            final Activity newActivity = activity;

            // Posting to the decor view makes the dialog get built and shown on that view's UI
            // thread.
            newActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    final CountDownDialog dialog = new CountDownDialog(newActivity);
                    mDialog = new WeakReference<CountDownDialog>(dialog);

                    dialog.setDefaultSaverListener(mDefaultSaverListenr);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Every dismissal, including one from cancelDialog, restarts the
                            // timer, and clearing the saver listener stops further saver callbacks
                            // from this dialog.
                            Throttle.getInstance().startThrottle();
                            dialog.setDefaultSaverListener(null);
                        }
                    });

                    dialog.tryShow();
                }

            });
        }
    }

    /**
     * When the default saver appears, throttling starts and playback stops, and when it goes away,
     * throttling ends only if it was actually shown.
     */
    CountDownDialog.DefaultSaver mDefaultSaverListenr = new CountDownDialog.DefaultSaver() {

        @Override
        public void onDefaultSaverShow() {
            //defaultsaver show: stop player
            startThrottleUI();
        }

        @Override
        public void onDefaultSaverDismiss(boolean hasShow) {
            if(hasShow) {
                resetThrottleUI();
            }
        }

    };

    /**
     * Registered each time the dialog is shown. A true value starts throttling, false ends it and
     * unregisters, and non-Boolean values are ignored.
     */
    private Observer mScreenSaverObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            //ScreenSaverProxy isshowscreen saver true when show
            LogUtils.error(TAG, "[ScreenSaverObserver show]= "+ o);
            if(o instanceof Boolean){
                if((boolean)o){
                    startThrottleUI();
                } else {
                    resetThrottleUI();
                    deleteScreenSaverObserver();
                }
            }
        }
    };

    private void addScreenSaverObserver(){
        ScreenSaverProxy.getInstance().addObserver(mScreenSaverObserver);
    }

    private void deleteScreenSaverObserver(){
        ScreenSaverProxy.getInstance().deleteObserver(mScreenSaverObserver);
    }

    private boolean canShowDialog(){
        boolean canshowDialog = false;
        if(mCallback != null && mCallback.get() != null){
            // Either the screensaver activity being on top or a false from the callback blocks the
            // dialog.
            boolean isSaverForground = isForeground(mCallback.get().getAttach(),"com.lanvezo.ott.screensaver.view.ScreenSaverActivity");
            canshowDialog = (!isSaverForground) && (mCallback.get().canShowDialog() );
            LogUtils.error(TAG, "[canShowDialog]=" + canshowDialog + ",isSaverForground="+isSaverForground);
        } else {
            LogUtils.error(TAG,"[canShowDialog=false because callback is null.]");
        }
        return canshowDialog;
    }

    /**
     * Compares only the top activity of the most recent running task with the given class name,
     * and any failure in that check yields false.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

        if (runningTaskInfos != null) {
            try{
                if (runningTaskInfos.size() > 0) {
                    ComponentName cpn = runningTaskInfos.get(0).topActivity;
                    if (className.equals(cpn.getClassName())) {
                        return true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }

    private void stopPlayer(){
        if(null != mCallback && mCallback.get() != null){
            LogUtils.error(TAG,"[stopPlayer]");
            mCallback.get().stopPlay();
        }
    }

    /**
     * Ends a throttle period by restarting the timer and then clearing the shared flag.
     */
    private void resetThrottleUI(){
        LogUtils.info(TAG, "[throttle over.]");
        Throttle.getInstance().startThrottle();
        ThrottleProxy.getInstance().setThrottling(false);
    }

    /**
     * Starts a throttle period by setting the shared flag before asking the callback to stop
     * playback.
     */
    private void startThrottleUI(){
        LogUtils.info(TAG, "[throttle start...]");
        ThrottleProxy.getInstance().setThrottling(true);
        stopPlayer();

    }

    @Override
    public void onActivityResume() {
        LogUtils.info(TAG, "onActivityResume!");
        // Stays 0 when no callback is available, which keeps the current duration.
        long throttleinterval = 0;
        if(mCallback != null && mCallback.get() != null){
            throttleinterval = mCallback.get().getThrottleIntervalMin();
        }

        startThrottle(throttleinterval);

        // Coming back to the activity clears any throttling flag left from before.
        ThrottleProxy.getInstance().setThrottling(false);
    }

    @Override
    public void onActivityCreate() {
        LogUtils.info(TAG, "onActivityCreate!");
        setThrottleAction();
    }

    @Override
    public void onActivityPause() {
        LogUtils.info(TAG, "onActivityPause!");
        pauseThrottle();
    }

    @Override
    public void onActivityNewIntent() {
        LogUtils.info(TAG, "onActivityNewIntent!");
        cancelDialog();

        //limit in new intent
        if(ThrottleProxy.getInstance().isThrottling()) {
            resetThrottleUI();
        }
    }

    @Override
    public void onActivityRestart() {
        LogUtils.info(TAG, "onActivityRestart!");
        cancelDialog();
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.info(TAG, "onActivityDestroy!");
        // ScreenSaverProxy would otherwise keep holding the anonymous observer, and through it
        // this object.
        deleteScreenSaverObserver();
    }

    @Override
    public void onUserIntraction() {
        //用户操作后延迟1s重新计时
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep this object alive after it is
     * dropped.
     */
    private static class MyHandler extends Handler {
        MyHandler(ThrottleImpl throttle) {
            mThrottleImpl = new WeakReference<ThrottleImpl>(throttle);
        }

        WeakReference<ThrottleImpl> mThrottleImpl;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(mThrottleImpl != null && mThrottleImpl.get() != null) {
                        mThrottleImpl.get().delayUserIntraction();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Performs the same timer restart as onActivityResume but leaves the throttling flag
     * untouched.
     */
    private void delayUserIntraction() {
        LogUtils.info(TAG, "delayUserIntraction!");
        long throttleinterval = 0;
        if(mCallback != null && mCallback.get() != null){
            throttleinterval = mCallback.get().getThrottleIntervalMin();
        }
        startThrottle(throttleinterval);
    }

    @Override
    public void init(Context context) {
        LogUtils.debug(TAG, "init");
    }

    /**
     * Built together with the instance, so the handler binds to the constructing thread's Looper,
     * and that thread must have one.
     */
    private MyHandler mHandler = new MyHandler(this);
}
