package com.lanvezo.ott.proxy.qos;

import android.app.Activity;

/**
 * Base of the screens that report QoS page logs: keeps the time the screen was last entered.
 */
public class QosBaseActivity extends Activity {

    /**
     * Set when the screen starts, in ms.
     */
    protected long mEnterCurScreenTime;

    @Override
    protected void onStart() {
        mEnterCurScreenTime = System.currentTimeMillis();
        super.onStart();
    }
}
