package com.lanvezo.ott.mediaplayer.v3;

/**
 * What an engine reports to the adapter. eventType is 0 for the media player and 1 for the media
 * proxy; onInfo's what is 701 buffering start, 702 buffering end, 703 download speed, 705 play
 * bitrate or 706 error code.
 */
public interface OnEventListenerMP {

    void onPrepared(IBesTVMediaPlayer mp);

    void onCompletion(IBesTVMediaPlayer mp);

    void onBufferingUpdate(IBesTVMediaPlayer mp, int percent);

    void onSeekComplete(IBesTVMediaPlayer mp);

    void onVideoSizeChanged(IBesTVMediaPlayer mp, int width, int height);

    boolean onError(IBesTVMediaPlayer mp, int eventType, int what, int extra);

    boolean onInfo(IBesTVMediaPlayer mp, int eventType, int what, int extra);
}
