/*
 * Passes marketing messages to a ChildLauncher through a weak reference, so queued messages do not
 * keep the activity alive. Once the activity has been collected, each message is logged and
 * dropped. Message 1 fetches marketing data, and message 2 shows the dialog for entering the
 * launcher.
 */
package com.lanvezo.ott.launcher.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.launcher.ChildLauncher;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Marketing功能中Handler处理。
 *
 */
public final class MarketingHandler extends Handler {
    private WeakReference<Activity> mTargetActivity;

    /**
     * 构造函数。
     * @param activity 传入实例
     */
    public MarketingHandler(Activity activity) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be
        // constructed on a thread that has one.
        super();
        this.mTargetActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 重载函数。
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        if (null == mTargetActivity) {
            LogUtils.error("Market:MarketingHandler", ">> @ handleMessage, mTargetActivity is null !!");
            return;
        }
        // The activity passed to the constructor must be a ChildLauncher, or this cast throws.
        ChildLauncher target = (ChildLauncher) mTargetActivity.get();
        if (null == target) {
            LogUtils.error("Market:MarketingHandler", ">> @ handleMessage, target is null !!");
            return;
        }
        switch (msg.what) {
            case 1:
                // 获取营销数据
                target.getMarketingData();
                break;
                
            case 2:
                // 进入Launcher时的营销弹窗
                target.showEnterLauncherMarketDialog();
                break;
                
            default:
                break;
        }
    }
}
