/*
 * An ARouter provider that receives an activity's lifecycle calls and user interaction, working
 * through a callback that is set beforehand.
 */
package com.lanvezo.ott.intf;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IThrottle extends IProvider {

    public void setCallback(
            ThrottleCallback callback);

    public void onActivityCreate();

    public void onActivityResume();

    public void onActivityPause();

    public void onActivityRestart();

    public void onActivityDestroy();

    public void onUserIntraction();

    public void onActivityNewIntent();

    /**
     * Supplied by the host: the activity to attach to, whether a dialog may be shown, a way to
     * stop playback and an interval value.
     */
    public static interface ThrottleCallback {
        public Activity getAttach();

        public boolean canShowDialog();

        public void stopPlay();

        public int getThrottleIntervalMin();
    }
}
