/*
 * Listens for the SYS_KEY_ACTION broadcast and passes the int extra "keycode" to the registered
 * listener. The call order matters. setOnSysKeyListener must come first, because only it creates
 * the receiver; a startWatch call made earlier does nothing. After that, startWatch and stopWatch
 * register and unregister the receiver on the application context, and isRegisted keeps repeated
 * calls from registering or unregistering twice.
 */
package com.lanvezo.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system keys the box reports by broadcast (SYS_KEY_ACTION with the key code in the
 * extra "keycode") and tells the listener; the same shape as HomeKeyWatcher.
 */
public class SysKeyWatcher {
    static final String TAG = "SysKeyWatcher";

    public final static String SYS_KEY_ACTION = "com.lanvezo.syskey";
    public final static String EXTRA_KEYCODE = "keycode";

    private Context mContext;
    private IntentFilter mFilter;
    private OnSysKeyListener mListener;
    private InnerReceiver mReceiver;
    private boolean isRegisted = false;

    public interface OnSysKeyListener {
        void onSysKeyPressed(int keyCode);
    }

    public SysKeyWatcher(Context context) {
        mContext = context.getApplicationContext();
        mFilter = new IntentFilter(SYS_KEY_ACTION);
    }

    public void setOnSysKeyListener(OnSysKeyListener listener) {
        mListener = listener;
        // The receiver is created once and reused, so a later listener swap takes effect at the
        // next broadcast with no re-registration.
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
        }
    }

    public void startWatch() {
        if (mReceiver != null && !isRegisted) {
            mContext.registerReceiver(mReceiver, mFilter);
            isRegisted = true;
        }
    }

    public void stopWatch() {
        // The isRegisted guard matters because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        if (mReceiver != null && isRegisted) {
            mContext.unregisterReceiver(mReceiver);
            isRegisted = false;
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reaches the listener as -1.
            int keyCode = intent.getIntExtra(EXTRA_KEYCODE, -1);
            LogUtils.debug(TAG, "onReceive action = " + intent.getAction() + ", keyCode = " + keyCode);
            if (mListener != null) {
                mListener.onSysKeyPressed(keyCode);
            }
        }
    }
}
