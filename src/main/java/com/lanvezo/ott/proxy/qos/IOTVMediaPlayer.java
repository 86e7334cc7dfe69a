package com.lanvezo.ott.proxy.qos;

import android.os.SystemClock;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.ott.mediaplayer.v3.IBesTVMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The player with its play log: a BesTVMediaPlayer whose events go to any number of named
 * listeners, highest priority first, and then to its video log listener. play(item) plays with
 * the play log item of the source; when the source first plays, the listeners are told of its
 * start (notifyStartPlay) with the item, the address and the time it took in ms. Its programme
 * times (position, total, seeks, and the times of its playing events) are in seconds, as the
 * player screens and the EPG count them; bookmarks and ad times stay in ms.
 */
public class IOTVMediaPlayer extends BesTVMediaPlayer {

    /** What the play log records of a source. */
    public static class VideoPlayLogItemInfo {
        public String itemCode;
        public String videoClipCode;
        public String categroyCode;
        public String channelName;
        public String playUrl;
        public String recommendID;
        public String taskID;
        public String productCode;
        public String programmId;
        public String programmName;
        public String appCodeSource;
        public String playSource;
        /** "1" ordered, "0" or empty not. */
        public String isOrder;
        public int isPay;
        public int playType;
        public int itemType;
        public String startDuration;
        public String endDuration;
    }

    /** A listener of the player's events, with a name and a priority. */
    public abstract static class IOTVMediaPlayerEventL implements IBesTVMPEventListener {
        private String mEventName;
        private int mPriority;

        public void setEventName(String eventName) {
            mEventName = eventName;
        }

        public void setPriority(int priority) {
            mPriority = priority;
        }

        /** The source has started to play; nothing is done with it here. */
        public void notifyStartPlay(VideoPlayLogItemInfo itemInfo, String itemUrl, long playbackSpent) {
        }

        @Override
        public String toString() {
            return "IOTVMediaPlayerEventL[" + mEventName + "," + mPriority + "]";
        }
    }

    private final List<IOTVMediaPlayerEventL> mListeners = new ArrayList<>();
    private IBesTVMPEventListener mVideoLogListener;
    private VideoPlayLogItemInfo mItemInfo;
    private long mPlayStartTime;
    private boolean mStartNotified = true;

    public IOTVMediaPlayer() {
        super.setEventListener(new IBesTVMPEventListener() {
            @Override
            public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
                dispatch(event);
            }
        });
    }

    @Override
    public int getCurrentTime() {
        return super.getCurrentTime() / 1000;
    }

    /** -1 while there is no duration. */
    @Override
    public int getTotalTime() {
        int totalTime = super.getTotalTime();
        return totalTime < 0 ? totalTime : totalTime / 1000;
    }

    public int getIOTVTotalTime() {
        return getTotalTime();
    }

    /** Seeks the engine at once, in any state (a paused player stays paused there). */
    public void setSeekTimeEx(int timeInSeconds) {
        IBesTVMediaPlayer player = getPlayer();
        if (player != null) {
            player.seekToMP(timeInSeconds * 1000);
        }
    }

    /** The adapter takes the position in the ad from getCurrentTime: in ms, not this player's seconds. */
    @Override
    public int getADCurTime() {
        return ifAD() ? super.getADCurTime() - getCurrentTime() + super.getCurrentTime() : 0;
    }

    @Override
    public int getADLeftTime() {
        return ifAD() ? Math.max(getADTotalTime() - getADCurTime(), 0) : 0;
    }

    public void setEventListener(IOTVMediaPlayerEventL listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
                Collections.sort(mListeners, new Comparator<IOTVMediaPlayerEventL>() {
                    @Override
                    public int compare(IOTVMediaPlayerEventL a, IOTVMediaPlayerEventL b) {
                        return b.mPriority - a.mPriority;
                    }
                });
            }
        }
    }

    public void removeEventListener(IOTVMediaPlayerEventL listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setVideoLogEventListener(IBesTVMPEventListener listener) {
        mVideoLogListener = listener;
    }

    public void play(VideoPlayLogItemInfo itemInfo) {
        mItemInfo = itemInfo;
        mPlayStartTime = SystemClock.elapsedRealtime();
        mStartNotified = false;
        play();
    }

    private void dispatch(BesTVMediaPlayerEvent event) {
        List<IOTVMediaPlayerEventL> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        if (!mStartNotified && event.getParam2() == 6 && event.getParam3() == STATE_PLAYING) {
            mStartNotified = true;
            long spent = SystemClock.elapsedRealtime() - mPlayStartTime;
            for (IOTVMediaPlayerEventL listener : listeners) {
                listener.notifyStartPlay(mItemInfo, getUrl(), spent);
            }
        }
        for (IOTVMediaPlayerEventL listener : listeners) {
            listener.onBesTVMediaPlayerEvent(event);
        }
        IBesTVMPEventListener videoLog = mVideoLogListener;
        if (videoLog != null) {
            videoLog.onBesTVMediaPlayerEvent(event);
        }
    }
}
