/*
 * Clock for the top overlay showing the current hour and minute. The first show starts an
 * AsyncTask that sends an empty message to a Handler once per second, and the handler calls
 * updateTime on its own thread while holding the view weakly. clearMessageTask drops queued
 * messages and cancels the loop; hide does not.
 */
package com.lanvezo.ott.multiscreen.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.multiscreen.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

/**
 * class: TimeView
 * description: encapsulation time view for top container. update system time per seconds.
 */
public class TimeView extends RelativeLayout implements ITimeView {

    /**
     * Null before the first show and after clearMessageTask; show checks it to avoid starting a
     * second loop.
     */
    private AsyncTask<Void, Void, Void> timerTask;
    /**
     * Created in initView with no explicit looper, so it and updateTime run on the constructing
     * thread's looper.
     */
    private TimeHandler timeHanler;
    private Handler mHandler;
    private IBaseControl mIBaseControl = null;
    private TextView timeTextView = null;

    public TimeView(Context context) {
        super(context);
        initView();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.time_view, this, true);
        if (null == timeTextView) {
            timeTextView = (TextView) findViewById(R.id.time);
        }
        timeHanler = new TimeHandler(this);
    }

    /**
     * Does nothing if the time text view was not found in the layout.
     */
    private void updateTime() {
        if (null != timeTextView) {
            long sysTime = System.currentTimeMillis();
            CharSequence sysTimeStr = DateFormat.format("kk:mm", sysTime);
            timeTextView.setText(sysTimeStr.toString());
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IViewBase getInterface() {
        return this;
    }

    /**
     * Sets the time at once so the text is current before the first tick; each new loop gets its
     * own newly created cached thread pool.
     */
    @Override
    public void show() {
        if (timerTask == null) {
            timerTask = getTimerTaskInstance();
            timerTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
        updateTime();
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

    /**
     * Sends message 0, then sleeps one second, until cancelled; cancel(true) interrupts the sleep
     * and the loop then exits on isCancelled.
     */
    private AsyncTask<Void, Void, Void> getTimerTaskInstance() {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                while (!isCancelled()) {
                    if (null == timeHanler) {
                        cancel(true);
                    } else {
                        timeHanler.sendEmptyMessage(0);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        cancel(true);
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
    }

    /**
     * Static with a weak reference, so queued messages do not keep the view alive; once it is
     * collected they do nothing.
     */
    static class TimeHandler extends Handler {
        private final WeakReference<TimeView> timerViewRef;

        TimeHandler(TimeView timerView) {
            timerViewRef = new WeakReference<TimeView>(timerView);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeView timerView = timerViewRef.get();
            if (null != timerView) {
                timerView.updateTime();
            }
        }
    }

    /**
     * Clears queued ticks, then cancels and nulls the task so the next show starts a fresh loop.
     */
    @Override
    public void clearMessageTask() {
        if (null != timeHanler) {
            timeHanler.removeCallbacksAndMessages(null);
        }
        if (null != timerTask) {
            timerTask.cancel(true);
            timerTask = null;
        }
    }
}
