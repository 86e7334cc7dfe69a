/*
 * Shows the current time as a 12-hour clock built from image views: one AM/PM image and four digit
 * images, each digit selected by the level of its background drawable. A worker thread wakes every
 * second, reads hour, minute, second, AM/PM and 12-hour hour from Calendar, and posts them as a
 * Time to a Handler. The Handler caches the last applied Time and redraws only when the hour or
 * minute changes. Inflating from XML builds the layout and finds the images, onFinishInflate
 * starts the thread, and stopPreview ends it and blocks further drawing.
 */
package com.lanvezo.ott.setting.view.time;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.ott.setting.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Calendar;

public class TimeView extends LinearLayout{


    private ImageView mTimehAMPM =null;
    private ImageView mTimeh1 = null;
    private ImageView mTimeh2 = null;
    private ImageView mTimem1 = null;
    private ImageView mTimem2 = null;
    private ImageView mTimeColon = null;
    /**
     * Last time applied; seconds are stored but never compared, so a redraw happens at most once
     * per minute.
     */
    private Time curTime;
    private LooperThread mClockThread;

    private boolean stop = false;

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.time, this);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the clock thread, so the framework starts it only for a view inflated from XML.
        init();
    }

    private void init(){
        curTime = new Time();

        mClockThread = new LooperThread();
        mClockThread.start();
    }

    private void initView(){
        mTimehAMPM  = (ImageView) findViewById(R.id.time_am_pm);
        mTimeh1     = (ImageView) findViewById(R.id.time_h1);
        mTimeh2     = (ImageView) findViewById(R.id.time_h2);
        mTimem1     = (ImageView) findViewById(R.id.time_m1);
        mTimem2     = (ImageView) findViewById(R.id.time_m2);
        mTimeColon  = (ImageView) findViewById(R.id.time_colon);
    }

    /**
     * Created on the thread that constructs the view, so the image views are changed only on that
     * thread's looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0x10://update data
                    Time upTime;
                    if(msg.obj instanceof  Time) {
                        upTime = (Time) msg.obj;
                        if(upTime.getHour() != curTime.getHour()
                                || upTime.getMinute() != curTime.getMinute()) {
                            // All five fields are copied so the next comparison sees this tick's
                            // hour and minute.
                            curTime.setTime(upTime.getHour(), upTime.getMinute(),
                                            upTime.getSecond(),upTime.getAm_pm(),
                                            upTime.getHour12_h());

                            if(!stop) {
                                int ampm = curTime.getAm_pm();
                                // Calendar.HOUR runs 0 to 11, so 0 is shown as 12 for noon and midnight.
                                int hh = curTime.getHour12_h() == 0 ? 12 : curTime.getHour12_h();
                                int mm = curTime.getMinute();

                                // Each two-digit value is split into tens and units. At 14:07 the
                                // 12-hour hour is 2, giving digits 0 and 2, and the minutes give 0
                                // and 7; at 23:59 the digits are 1, 1 and 5, 9.
                                int hh1 = hh / 10;
                                int hh2 = hh % 10;
                                int mm1 = mm / 10;
                                int mm2 = mm % 10;
                                // Calendar.AM is 0 and Calendar.PM is 1.
                                if (ampm == Calendar.AM) {
                                    mTimehAMPM.setImageResource(R.drawable.time_am);
                                } else {
                                    mTimehAMPM.setImageResource(R.drawable.time_pm);
                                }

                                // Each digit image shows its number through its background
                                // drawable's level; an image with no background is skipped rather
                                // than failing.
                                Drawable d1 = mTimeh1.getBackground();
                                if(d1 != null){
                                    d1.setLevel(hh1);
                                }

                                Drawable d2 = mTimeh2.getBackground();
                                if(d2 != null){
                                    d2.setLevel(hh2);
                                }

                                Drawable d3 = mTimem1.getBackground();
                                if(d3 != null){
                                    d3.setLevel(mm1);
                                }

                                Drawable d4= mTimem2.getBackground();
                                if(d4 != null){
                                    d4.setLevel(mm2);
                                }
                            }
                        }

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class LooperThread extends Thread {

        private boolean run = true;

        public LooperThread(){

        }

        public  void   stopLooper(){
            run = false;
        }

        public void run () {
            super.run();
            while(true) {
                try{
                    Thread.sleep(1000);
                    long curr_date = System.currentTimeMillis();

                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(curr_date);
                    // HOUR_OF_DAY (0–23) drives the change test, while HOUR (0–11) and AM_PM drive
                    // what is drawn.
                    int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = mCalendar.get(Calendar.MINUTE);
                    int second = mCalendar.get(Calendar.SECOND);
                    int am_pm = mCalendar.get(Calendar.AM_PM);
                    int hour12_h = mCalendar.get(Calendar.HOUR);
                    Message m = new Message();
                    m.what = 0x10;
                    m.obj = new Time(hour,minute, second, am_pm,hour12_h);
                    mHandler.sendMessage(m);

                    // The stop checks come after the send, so one more Time is posted after
                    // stopLooper; the Handler's stop check keeps it from being drawn.
                    if(interrupted())
                        break;

                    if(!run)
                        break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
    /**
     * Ends the clock loop within about a second and sets stop so queued or later messages leave
     * the images unchanged.
     */
    public void stopPreview() {
        LogUtils.debug("TimeView", "stopPreview");
        if(mClockThread!=null) {
            mClockThread.stopLooper();
        }
        stop = true;
    }
}
