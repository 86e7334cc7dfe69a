package com.lanvezo.ott.mediaplayer.listener;

/**
 * Told when playback stalls to buffer and when it goes on again.
 */
public interface IBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
