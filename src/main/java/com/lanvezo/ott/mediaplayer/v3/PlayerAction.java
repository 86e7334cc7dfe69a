package com.lanvezo.ott.mediaplayer.v3;

/**
 * What the adapter asks of the state machine: the caller's commands and the engine's reports.
 */
public enum PlayerAction {
    ACTION_PRELOAD,
    ACTION_PLAY,
    ACTION_PREPARED,
    ACTION_PAUSE,
    ACTION_UNPAUSE,
    ACTION_SEEK,
    ACTION_SEEK_COMPLETE,
    ACTION_BUFFER_START,
    ACTION_BUFFER_END,
    ACTION_COMPLETION,
    ACTION_STOP,
    ACTION_CLOSE,
    ACTION_ERROR
}
