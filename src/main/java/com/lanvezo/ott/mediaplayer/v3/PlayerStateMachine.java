package com.lanvezo.ott.mediaplayer.v3;

import static com.lanvezo.ott.mediaplayer.v3.PlayerState.BUFFERING;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.BUFFER_END;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.END;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.ERROR;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.INIT;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.PAUSED;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.PLAYING;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.PREPARING;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.SEEKING;
import static com.lanvezo.ott.mediaplayer.v3.PlayerState.STOPPED;

/**
 * The adapter's play state. transition answers the state after the action: the new one, or the
 * current one unchanged where the action does not apply to it (the adapter then compares it with
 * the state it wanted). Play starts a source (preparing) or goes on after buffering; a prepared
 * source plays, also one opened after a close (the next address of a CDN list); pause and
 * unpause switch between playing and paused, a seek runs from playing or buffering until it
 * completes, stop and completion end a source, close returns to the initial state and an error
 * applies anywhere.
 */
public class PlayerStateMachine {

    private PlayerState mState = INIT;

    public synchronized PlayerState transition(PlayerAction action) {
        PlayerState next = next(mState, action);
        if (next != null) {
            mState = next;
        }
        return mState;
    }

    public synchronized int getStateValue() {
        return mState.getStateValue();
    }

    private static PlayerState next(PlayerState state, PlayerAction action) {
        switch (action) {
            case ACTION_PRELOAD:
                return state == INIT ? PREPARING : null;
            case ACTION_PLAY:
                if (state == INIT || state == STOPPED || state == END || state == ERROR) {
                    return PREPARING;
                }
                return (state == BUFFER_END || state == PAUSED) ? PLAYING : null;
            case ACTION_PREPARED:
                return (state == PREPARING || state == INIT) ? PLAYING : null;
            case ACTION_PAUSE:
                return (state == PLAYING || state == BUFFERING) ? PAUSED : null;
            case ACTION_UNPAUSE:
                return state == PAUSED ? PLAYING : null;
            case ACTION_SEEK:
                return (state == PLAYING || state == BUFFERING || state == SEEKING) ? SEEKING : null;
            case ACTION_SEEK_COMPLETE:
                return state == SEEKING ? PLAYING : null;
            case ACTION_BUFFER_START:
                return (state == PREPARING || state == PLAYING) ? BUFFERING : null;
            case ACTION_BUFFER_END:
                return state == BUFFERING ? BUFFER_END : null;
            case ACTION_COMPLETION:
                return (state == PLAYING || state == BUFFERING || state == BUFFER_END || state == SEEKING) ? END : null;
            case ACTION_STOP:
                return state == INIT ? null : STOPPED;
            case ACTION_CLOSE:
                return INIT;
            case ACTION_ERROR:
                return ERROR;
            default:
                return null;
        }
    }
}
