package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.os.SystemClock;

import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.utils;

/**
 * The figures of the source playing: when it started and was prepared, how often and how long it
 * buffered, its seeks, rates and the error it ended on (the LogReport). reportQosStatusInfo writes
 * them to the log.
 */
public class PlayerStatistics {

    private static final String TAG = "PlayerStatistics";

    private String mFilmName;
    private LogReport mLogReport = new LogReport();
    private long mPlayStart;
    private long mPrepareTime;
    private long mBufferStart;
    private int mBufferCount;
    private long mBufferTime;
    private int mSeekCount;
    private int mPauseCount;
    private int mDownloadSpeed;
    private int mPlayBitrate;

    /** The figures start afresh; they need nothing of the context. */
    public void init(Context context) {
        reset();
    }

    public void uninit() {
        reset();
    }

    /** A new source: nothing of the previous one is kept. */
    public void reset() {
        mLogReport = new LogReport();
        mPlayStart = 0;
        mPrepareTime = 0;
        mBufferStart = 0;
        mBufferCount = 0;
        mBufferTime = 0;
        mSeekCount = 0;
        mPauseCount = 0;
        mDownloadSpeed = 0;
        mPlayBitrate = 0;
    }

    public void setFilmName(String filmName) {
        mFilmName = filmName;
    }

    public void onPlay(int bookMark) {
        mPlayStart = SystemClock.elapsedRealtime();
    }

    public void onPrepared() {
        mPrepareTime = SystemClock.elapsedRealtime() - mPlayStart;
    }

    public void onPause() {
        mPauseCount++;
    }

    public void onUnpause() {
        onBuffered();
    }

    public void onSeek(int timeInMs) {
        mSeekCount++;
    }

    public void onBuffering() {
        mBufferCount++;
        mBufferStart = SystemClock.elapsedRealtime();
    }

    public void onBuffered() {
        if (mBufferStart > 0) {
            mBufferTime += SystemClock.elapsedRealtime() - mBufferStart;
            mBufferStart = 0;
        }
    }

    public void onDownloadSpeedInfo(int speed) {
        mDownloadSpeed = speed;
    }

    public void onPlayBitrate(int bitrate) {
        mPlayBitrate = bitrate;
    }

    /** message: "errorCode,errorIndex,httpCode". */
    public void onError(String message) {
        mLogReport.errorCode = message;
    }

    public void onStop() {
        onBuffered();
    }

    public LogReport getLogReport() {
        return mLogReport;
    }

    public void reportQosStatusInfo(boolean isAutoSwitchResume) {
        utils.LOGD(TAG, "[status] film=" + mFilmName + " prepareMs=" + mPrepareTime + " buffers=" + mBufferCount
                + " bufferMs=" + mBufferTime + " seeks=" + mSeekCount + " pauses=" + mPauseCount
                + " bitrate=" + mPlayBitrate + " speed=" + mDownloadSpeed + " error=" + mLogReport.errorCode
                + " autoSwitchResume=" + isAutoSwitchResume);
    }
}
