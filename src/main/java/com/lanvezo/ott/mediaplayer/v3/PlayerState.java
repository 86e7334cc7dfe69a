package com.lanvezo.ott.mediaplayer.v3;

/**
 * The adapter's play states; the value is what getPlayState() answers and what the state events
 * carry in Param3.
 */
public enum PlayerState {
    INIT(0),
    PREPARING(1),
    BUFFERING(2),
    PLAYING(3),
    PAUSED(4),
    STOPPED(5),
    END(6),
    SEEKING(7),
    BUFFER_END(8),
    ERROR(9);

    private final int mValue;

    PlayerState(int value) {
        mValue = value;
    }

    public int getStateValue() {
        return mValue;
    }
}
