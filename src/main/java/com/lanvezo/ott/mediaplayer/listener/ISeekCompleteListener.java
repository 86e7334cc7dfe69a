package com.lanvezo.ott.mediaplayer.listener;

/**
 * Told when a seek has finished.
 */
public interface ISeekCompleteListener {
    void onSeekComplete();
}
