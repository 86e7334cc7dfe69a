/*
 * Shows the current month, day of month and weekday in three text views, refreshed by a background
 * clock. A worker thread wakes every second, reads the system clock through Calendar and posts a
 * Date to a Handler. The Handler compares that Date with the cached curDate and rewrites the text
 * views only when the month or day has changed. The two-argument constructor inflates the layout
 * and finds the views, and onFinishInflate then starts the thread. stopPreview ends the thread
 * loop and, through the shared stop flag, blocks any further text updates.
 */
package com.lanvezo.ott.setting.view.time;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.setting.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Calendar;

public class DateView extends LinearLayout{





    private TextView mTxtMonth = null;
    private TextView mTxtDay = null;
    private TextView mTxtWeek = null;

    /**
     * Last date applied by the Handler; each tick is compared with it, so the text views are
     * written at most once per date change.
     */
    private Date curDate;
    private LooperThread mClockThread;

    /**
     * Set by stopPreview; once true the Handler still updates curDate but no longer writes to the
     * text views.
     */
    private boolean stop = false;

    public DateView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML: the layout is inflated into this LinearLayout and
     * the text views are cached here, before onFinishInflate runs.
     */
    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bsetting_date, this);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The clock thread starts here, so the framework starts it only for a view inflated from
        // XML; the one-argument constructor does not start it.
        init();
    }

    private void init(){
        curDate = new Date();

        mClockThread = new LooperThread();
        mClockThread.start();
    }

    private void initView(){
        mTxtMonth   = (TextView)findViewById(R.id.date_month);
        mTxtDay     = (TextView)findViewById(R.id.date_day);
        mTxtWeek    = (TextView)findViewById(R.id.date_week);
    }

    /**
     * Created on the thread that constructs the view, so handleMessage runs on that thread's
     * looper and may touch the text views; the clock thread only posts to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0x10://update data
                    Date upDate;
                    if(msg.obj instanceof  Date) {
                        upDate = (Date) msg.obj;
                        // Only month and day are compared, so a tick within the same date returns
                        // without any view work.
                        if(upDate.getMonth() !=curDate.getMonth()
                                || upDate.getDay() != curDate.getDay()) {
                            curDate.setDate(upDate.getYear(), upDate.getMonth(), upDate.getDay(),
                                    upDate.getWeek());

                            if(!stop) {
                                int year = curDate.getYear();
                                // Calendar months start at 0, so March arrives as 2 and is shown
                                // as 3.
                                int month = curDate.getMonth()+1;
                                int day = curDate.getDay();
                                int week = curDate.getWeek();

                                Context context = getContext();
                                // Monday is the fallback label, kept when the weekday value
                                // matches no Calendar constant.
                                String strWeek = context.getString(R.string.gdyd_date_monday);
                                if(context != null) {
                                    // Calendar weekday constants run from SUNDAY = 1 to SATURDAY =
                                    // 7; a Date with week 4, for example, shows the Wednesday
                                    // string.
                                    switch (week) {
                                        case Calendar.SUNDAY:
                                            strWeek = context.getString(R.string.gdyd_date_sunday);
                                            break;
                                        case Calendar.MONDAY:
                                            strWeek = context.getString(R.string.gdyd_date_monday);
                                            break;
                                        case Calendar.TUESDAY:
                                            strWeek = context.getString(R.string.gdyd_date_tuesday);
                                            break;
                                        case Calendar.WEDNESDAY:
                                            strWeek = context.getString(R.string.gdyd_date_wednesday);
                                            break;
                                        case Calendar.THURSDAY:
                                            strWeek = context.getString(R.string.gdyd_date_thursday);
                                            break;
                                        case Calendar.FRIDAY:
                                            strWeek = context.getString(R.string.gdyd_date_friday);
                                            break;
                                        case Calendar.SATURDAY:
                                            strWeek = context.getString(R.string.gdyd_date_saturday);
                                            break;
                                        default:
                                            strWeek = context.getString(R.string.gdyd_date_monday);
                                            break;
                                    }
                                }

                                mTxtMonth.setText(String.valueOf(month));
                                mTxtDay.setText(String.valueOf(day));
                                mTxtWeek.setText(strWeek);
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
                    // Sleeping before the first read means the views stay as inflated for about a
                    // second after the thread starts.
                    Thread.sleep(1000);
                    long curr_date = System.currentTimeMillis();

                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(curr_date);

                    int curYear = mCalendar.get(Calendar.YEAR);
                    int curMonth = mCalendar.get(Calendar.MONTH);
                    int curDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                    int curWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
                    Message m = new Message();
                    m.what = 0x10;
                    m.obj = new Date(curYear, curMonth, curDay, curWeek);
                    // The Date is queued for the Handler's thread; this worker never touches the
                    // views itself.
                    mHandler.sendMessage(m);

                    // The stop checks come after the send, so one more Date is posted after
                    // stopLooper; the Handler's stop check keeps it off the screen.
                    if(interrupted())
                        break;

                    if(!run)
                        break;
                } catch (InterruptedException e) {
                    // An interrupt during the sleep also ends the loop.
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
    /**
     * Ends the clock loop within about a second and, through stop, keeps any message already
     * queued or still to arrive from changing the text.
     */
    public void stopPreview() {
        LogUtils.debug("DateView", "stopPreview");
        if(mClockThread!=null) {
            mClockThread.stopLooper();
        }
        stop = true;
    }
}
