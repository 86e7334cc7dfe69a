package com.lanvezo.ott.mediaplayer.v3;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Hands the adapter's events to its IBesTVMPEventListener, in order, on this thread. While a
 * source plays (onStartPlaying until onStopPlaying) it also reports the state every second when
 * it is buffering (2) or playing (3); a playing event carries the total time (Param4) and position
 * (Param5) in ms, the ad time left in s (Param6), the play bitrate (Param7) and the download speed
 * (Param8). stopThread delivers what is queued, then ends.
 */
public class BesTVMPEventThread extends Thread {

    private static final long REPORT_INTERVAL_MS = 1000;

    private final BesTVMediaPlayerAdapter mAdapter;
    private final LinkedBlockingQueue<BesTVMediaPlayerEvent> mEvents = new LinkedBlockingQueue<BesTVMediaPlayerEvent>();
    private volatile boolean mPlaying;
    private volatile boolean mStopped;

    public BesTVMPEventThread(BesTVMediaPlayerAdapter adapter) {
        super("BesTVMPEventThread");
        mAdapter = adapter;
        setDaemon(true);
    }

    public void addEvent(BesTVMediaPlayerEvent event) {
        mEvents.add(event);
    }

    public void onStartPlaying() {
        mPlaying = true;
    }

    public void onStopPlaying() {
        mPlaying = false;
    }

    public void stopThread() {
        mStopped = true;
        interrupt();
    }

    @Override
    public void run() {
        long nextReport = System.currentTimeMillis() + REPORT_INTERVAL_MS;
        while (!mStopped) {
            try {
                BesTVMediaPlayerEvent event = mEvents.poll(Math.max(nextReport - System.currentTimeMillis(), 1),
                        TimeUnit.MILLISECONDS);
                if (event != null) {
                    deliver(event);
                }
            } catch (InterruptedException e) {
                break;
            }
            if (System.currentTimeMillis() >= nextReport) {
                nextReport += REPORT_INTERVAL_MS;
                if (mPlaying && !mStopped) {
                    report();
                }
            }
        }
        for (BesTVMediaPlayerEvent event; (event = mEvents.poll()) != null; ) {
            deliver(event);
        }
    }

    private void report() {
        int state = mAdapter.getPlayState();
        if (state != PlayerState.BUFFERING.getStateValue() && state != PlayerState.PLAYING.getStateValue()) {
            return;
        }
        BesTVMediaPlayerEvent event = new BesTVMediaPlayerEvent();
        event.setParam1(2);
        event.setParam2(6);
        event.setParam3(state);
        if (state == PlayerState.PLAYING.getStateValue()) {
            event.setParam4(mAdapter.getTotalTime());
            event.setParam5(mAdapter.getCurrentTime());
            event.setParam6(mAdapter.getADLeftTime() / 1000);
            event.setParam7(mAdapter.getPlayBitrate());
            event.setParam8(mAdapter.getDownloadSpeed());
        }
        event.setParam9(mAdapter.getUrl());
        deliver(event);
    }

    private void deliver(BesTVMediaPlayerEvent event) {
        IBesTVMPEventListener listener = mAdapter.getEventListener();
        if (listener != null) {
            listener.onBesTVMediaPlayerEvent(event);
        }
    }
}
