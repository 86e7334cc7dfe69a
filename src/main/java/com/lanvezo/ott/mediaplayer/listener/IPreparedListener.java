package com.lanvezo.ott.mediaplayer.listener;

/**
 * Told when the player has prepared its source and starts playing.
 */
public interface IPreparedListener {
    void onPrepared();
}
