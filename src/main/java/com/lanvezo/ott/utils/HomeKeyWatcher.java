/*
 * Watches for the Home key, the recent-apps key and three colour keys by listening for broadcasts,
 * and reports them through OnHomePressedListener. setOnHomePressedListener must come before
 * startWatch, because it creates the receiver and startWatch does nothing without one. startWatch
 * and stopWatch register and unregister the receiver, guarded by a flag. The system dialog
 * broadcast's reason extra tells Home from recent apps, while the shortcut broadcast carries a key
 * code.
 */
package com.lanvezo.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

public class HomeKeyWatcher {
    static final String TAG = "HomeKeyWatcher";
    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;
    private boolean isRegisted = false;

    /**
     * These colour key codes are accepted from the shortcut broadcast.
     */
    public final static int KEYCODE_GREEN = KeyEvent.KEYCODE_PROG_GREEN;
    public final static int KEYCODE_YELLOW = KeyEvent.KEYCODE_PROG_YELLOW;
    public final static int KEYCODE_BLUE = KeyEvent.KEYCODE_PROG_BLUE;

    public final static String SHORTCUT_KEY_ACTION = "com.lanvezo.shortcutkey";

    /**
     * 回调接口
     */
    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeKeyWatcher(Context context) {
        // Registration uses the application context, so registering and unregistering must both go
        // through this watcher.
        mContext = context.getApplicationContext();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        mFilter.addAction(SHORTCUT_KEY_ACTION);
    }

    /**
     * 设置监听
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        // The receiver reads mListener when a broadcast arrives, so replacing the listener takes
        // effect without registering again.
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
        }
    }

    /**
     * 开始监听，注册广播
     */
    public void startWatch() {
        // The flag makes repeated calls register only once.
        if (mReceiver != null && isRegisted == false) {
            mContext.registerReceiver(mReceiver, mFilter);
            isRegisted = true;
        }
    }

    /**
     * 停止监听，注销广播
     */
    public void stopWatch() {
        // Unregisters only when registered, which avoids the exception unregisterReceiver throws
        // for an unknown receiver.
        if (mReceiver != null && isRegisted == true) {
            mContext.unregisterReceiver(mReceiver);
            isRegisted = false;
        }

    }

    /**
     * 广播接收者
     */
    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, TAG + " --- InnerReceiver onReceive action = " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (mListener != null) {
                        // "homekey" is reported as a press and "recentapps" as a long press; other
                        // reasons are ignored.
                        if (reason.equals("homekey")) {
                            mListener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            mListener.onHomeLongPressed();
                        }
                    }
                }
            } else if (action.equals(SHORTCUT_KEY_ACTION)) {
                // -1 is returned when the extra is missing, which falls to the default branch and
                // is ignored.
                int kecode = intent.getIntExtra("shortcutkey", -1);
                LogUtils.debug(TAG, TAG + " --- InnerReceiver onReceive SHORTCUT_KEY_ACTION kecode = " + kecode);
                switch (kecode) {
                    // Green, yellow and blue are all reported as a Home press.
                    case KEYCODE_GREEN:
                    case KEYCODE_YELLOW:
                    case KEYCODE_BLUE:
                        if (mListener != null) {
                            mListener.onHomePressed();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
