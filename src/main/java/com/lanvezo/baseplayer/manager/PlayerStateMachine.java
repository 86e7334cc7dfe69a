/*
 * Owns one instance of each player state and routes player events to the current one. Each state
 * is registered as an observer; setState stores the new state and notifies all observers with it,
 * and only the state matching the notified object runs its entry action. Event methods forward to
 * the current state and return its result, or false when there is none or it throws. Control modes
 * map to instances through getStatebyMode, and teardown detaches the control and drops all
 * observers.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerStateMachine extends Observable {

    private static final String TAG = "PlayerStateMachine";

    /**
     * One instance per state, created in initStates and reused for the life of the machine; null
     * after destoryStates.
     */
    private PlayerState STATE_PLAYING = null;
    private PlayerState STATE_BUFFERING = null;
    private PlayerState STATE_INIT = null;
    private PlayerState STATE_END = null;
    private PlayerState STATE_ERROR = null;
    private PlayerState STATE_PAUSED = null;

    private IBaseControl mBaseControl = null;

    /**
     * Null until the first setState; while it is null, every event method returns false without
     * acting.
     */
    private PlayerState mCurState = null;

    public PlayerStateMachine(IBaseControl baseControl) {
        super();
        mBaseControl = baseControl;
        initStates();
    }

    /**
     * Each instance is created and registered only if missing, so calling this again adds no
     * duplicate observers, and after destoryStates it rebuilds all six.
     */
    public void initStates() {
        if (STATE_PLAYING == null) {
            STATE_PLAYING = new PlayerPlaying(mBaseControl);
            this.addObserver(STATE_PLAYING);
        }

        if (STATE_BUFFERING == null) {
            STATE_BUFFERING = new PlayerBuffering(mBaseControl);
            this.addObserver(STATE_BUFFERING);
        }

        if (STATE_INIT == null) {
            STATE_INIT = new PlayerInit(mBaseControl);
            this.addObserver(STATE_INIT);
        }

        if (STATE_END == null) {
            STATE_END = new PlayerEnd(mBaseControl);
            this.addObserver(STATE_END);
        }

        if (STATE_ERROR == null) {
            STATE_ERROR = new PlayerError(mBaseControl);
            this.addObserver(STATE_ERROR);
        }

        if (STATE_PAUSED == null) {
            STATE_PAUSED = new PlayerPaused(mBaseControl);
            this.addObserver(STATE_PAUSED);
        }
    }

    /**
     * Detaches the control from each state before dropping it, then removes all observers so later
     * notifications reach none. mCurState is left as it is, so a later event that touches the
     * control throws, and the dispatchers catch and print that exception.
     */
    public void destoryStates() {
        if (STATE_PLAYING != null) {
            STATE_PLAYING.setBaseControl(null);
            STATE_PLAYING = null;
        }
        if (STATE_BUFFERING != null) {
            STATE_BUFFERING.setBaseControl(null);
            STATE_BUFFERING = null;
        }

        if (STATE_END != null) {
            STATE_END.setBaseControl(null);
            STATE_END = null;
        }

        if (STATE_ERROR != null) {
            STATE_ERROR.setBaseControl(null);
            STATE_ERROR = null;
        }

        if (STATE_INIT != null) {
            STATE_INIT.setBaseControl(null);
            STATE_INIT = null;
        }

        if (STATE_PAUSED != null) {
            STATE_PAUSED.setBaseControl(null);
            STATE_PAUSED = null;
        }
        deleteObservers();
    }

    public void setState(PlayerState state) {
        try {
            mCurState = state;
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag before calling observers.
            setChanged();
            // Every registered state receives the call and compares the argument with itself, so
            // only the new state's update runs. A null state runs no entry action. If an entry
            // action throws, the exception is caught here and mCurState keeps the new state.
            notifyObservers(mCurState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlayerState getState() {
        return mCurState;
    }

    /**
     * Example: 2 gives the paused instance, and 7 or a negative mode gives null, as does any mode
     * after destoryStates.
     */
    public PlayerState getStatebyMode(int stateMode) {
        PlayerState state = null;
        switch (stateMode) {
            case 1:
                state = STATE_BUFFERING;
                break;
            case 4:
                state = STATE_END;
                break;
            case 5:
                state = STATE_ERROR;
                break;
            case 3:
                state = STATE_INIT;
                break;
            case 2:
                state = STATE_PAUSED;
                break;
            case 0:
                state = STATE_PLAYING;
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * Returns the current state's simple class name, or null when there is no current state.
     */
    public String status() {
        String status = null;
        LogUtils.debug(TAG, "status mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                status = mCurState.status();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public boolean buffering() {
        boolean ret = false;
        LogUtils.debug(TAG, "buffering mCurState = " + mCurState);
        // The same pattern holds for every event method below: forward to the current state,
        // return its result, and turn a missing state or any exception into false.
        try {
            if (mCurState != null) {
                ret = mCurState.buffering();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean errorHandler() {
        boolean ret = false;
        LogUtils.debug(TAG, "errorHandler mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                ret = mCurState.errorHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean pause() {
        boolean ret = false;
        LogUtils.debug(TAG, "pause mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                ret = mCurState.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event,
                           IOTVMediaPlayer mMediaPlayer) {
        boolean ret = false;
        LogUtils.debug(TAG, "playing mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                // Passes the player event through unchanged; only the playing state reads its
                // fields.
                ret = mCurState.playing(event, mMediaPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean end() {
        boolean ret = false;
        LogUtils.debug(TAG, "end mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                ret = mCurState.end();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean seek(boolean isBack) {
        boolean ret = false;
        LogUtils.debug(TAG, "seek mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                ret = mCurState.seek(isBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean seekEnd() {
        boolean ret = false;
        LogUtils.debug(TAG, "seekEnd mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                ret = mCurState.seekEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean reset() {
        boolean ret = false;
        LogUtils.debug(TAG, "reset mCurState = " + mCurState);
        try {
            if (mCurState != null) {
                // Only the playing and end states override reset; for the others this returns
                // false.
                ret = mCurState.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Clears the end state's once-only guard whichever state is current, so the next end event
     * notifies the control again.
     */
    public void resetEnd() {
        try {
            if (STATE_END != null) {
                STATE_END.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all six instances, not just the current one; only playing and end hold state to
     * clear, and the other calls only log.
     */
    public void resetAll() {
        try {
            if (STATE_PLAYING != null) {
                STATE_PLAYING.reset();
            }

            if (STATE_BUFFERING != null) {
                STATE_BUFFERING.reset();
            }

            if (STATE_INIT != null) {
                STATE_INIT.reset();
            }

            if (STATE_END != null) {
                STATE_END.reset();
            }

            if (STATE_ERROR != null) {
                STATE_ERROR.reset();
            }

            if (STATE_PAUSED != null) {
                STATE_PAUSED.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
