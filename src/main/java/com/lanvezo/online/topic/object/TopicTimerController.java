package com.lanvezo.online.topic.object;

import android.os.Handler;

import com.lanvezo.online.topic.view.LiveSingleTimeView;
import com.lanvezo.online.utils.ServerSystemTimeUtil;

/**
 * The countdown of a topic live scene on the server's clock: once a second it shows the time to
 * the start (or, while live, to the end) on the time view, and sends the handler an empty message
 * of the scene's state each time the state changes: 257 before the start, 258 in its last five
 * minutes, 259 live, 262 over. Once over it stops.
 */
public class TopicTimerController {

    private static final int STATUS_BEFORE = 257;
    private static final int STATUS_SOON = 258;
    private static final int STATUS_PLAYING = 259;
    private static final int STATUS_OVER = 262;

    private static final long SOON_MILLIS = 5 * 60 * 1000L;

    private final LiveSingleTimeView mTimeView;
    private final Handler mHandler;
    private long mStart;
    private long mEnd;
    private int mStatus;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public TopicTimerController(LiveSingleTimeView timeView, Handler handler) {
        mTimeView = timeView;
        mHandler = handler;
    }

    /** Starts counting for a scene of these "yyyy-MM-dd HH:mm:ss" times; its state is sent at once. */
    public void start(String startTime, String endTime) {
        stop();
        ServerSystemTimeUtil clock = ServerSystemTimeUtil.getInstance();
        mStart = clock.strToDateLong(startTime).getTime();
        mEnd = clock.strToDateLong(endTime).getTime();
        mStatus = 0;
        tick();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    private void tick() {
        long now = ServerSystemTimeUtil.getInstance().getServerSystemTime();
        int status;
        if (now >= mEnd) {
            status = STATUS_OVER;
        } else if (now >= mStart) {
            status = STATUS_PLAYING;
        } else {
            status = mStart - now <= SOON_MILLIS ? STATUS_SOON : STATUS_BEFORE;
        }
        mTimeView.setTimeLeft(status == STATUS_PLAYING ? mEnd - now : mStart - now, status == STATUS_PLAYING);
        if (status != mStatus) {
            mStatus = status;
            mHandler.sendEmptyMessage(status);
        }
        if (status != STATUS_OVER) {
            mHandler.postDelayed(mTick, 1000);
        }
    }
}
