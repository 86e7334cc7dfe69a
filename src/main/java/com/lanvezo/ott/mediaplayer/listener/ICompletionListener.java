package com.lanvezo.ott.mediaplayer.listener;

/**
 * Told when the source has played to its end.
 */
public interface ICompletionListener {
    void onCompletion();
}
