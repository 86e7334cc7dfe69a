package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Map;

/**
 * The engine under BesTVMediaPlayerAdapter: plays one source and reports to its OnEventListenerMP.
 * Times are in milliseconds.
 */
public interface IBesTVMediaPlayer {

    void setContext(Context context);

    void setOnEventListenerMP(OnEventListenerMP listener);

    void setPlayUrlMP(String url, Map<String, String> headers, boolean isLive, boolean isAd);

    /** Where a VOD starts once prepared. */
    void setBookMark(int bookMark);

    void setSurfaceViewMP(SurfaceView view);

    void setSurfaceHolderMP(SurfaceHolder holder);

    void setDisplay(SurfaceHolder holder);

    void setDisplayRectMP(Rect rect);

    /** Prepares the source without starting it. */
    void preLoadMP();

    /** Prepares the source if need be and starts it once prepared. */
    void playMP();

    void pauseMP();

    void unpauseMP();

    void seekToMP(int timeInMs);

    void releaseMP();

    boolean isPlayingMP();

    int getTotalTimeMS();

    int getCurrentTimeMS();

    int getBufferPercent();

    /** The media proxy's download speed; 0 where no proxy carries the stream. */
    int getServiceDownloadSpeed();
}
