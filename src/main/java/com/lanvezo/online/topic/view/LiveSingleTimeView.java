package com.lanvezo.online.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.online.R;

import java.util.Locale;

/**
 * The countdown of a topic live scene (TopicTimerController sets it): the time left to the start,
 * or while live to the end, in hours, minutes and seconds.
 */
public class LiveSingleTimeView extends TextView {

    public LiveSingleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeLeft(long millis, boolean live) {
        long seconds = Math.max(0, millis) / 1000;
        String time = String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        setText(getResources().getString(live ? R.string.topic_live_time_to_end : R.string.topic_live_time_to_start, time));
    }
}
