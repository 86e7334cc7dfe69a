/*
 * Keeps a TextView showing the current time in 24-hour HH:mm. The text is set at construction and
 * again on attach. A receiver registered in onAttachedToWindow and unregistered in
 * onDetachedFromWindow refreshes it on minute ticks and on time or time-zone changes, so
 * registration is paired with the attach and detach callbacks.
 */
package com.lanvezo.ott.launcher.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lanvezo.ott.launcher.R;

/**
 * The clock of the home status bar: the device time as HH:mm, refreshed on every minute tick and
 * whenever the time or time zone is changed, while the view is attached.
 */
public class TimeView extends TextView {

    /**
     * A single receiver instance, so the object unregistered on detach is the same one registered
     * on attach.
     */
    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.status_bar_time_text_size));
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        updateTime();
    }

    private void updateTime() {
        // HH gives 24-hour hours with a leading zero, e.g. 09:05.
        setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(mTimeReceiver, filter);
        // Refreshing on attach covers the time that passed while detached, when no ticks were
        // received.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mTimeReceiver);
        super.onDetachedFromWindow();
    }
}
