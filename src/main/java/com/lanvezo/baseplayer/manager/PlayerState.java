/*
 * Base class for the player states: it holds the shared control, derives a state name from the
 * class and supplies default event handlers. The defaults for init, buffering, error, playing and
 * end request the matching mode on the control, while pause, seek, seekEnd and reset only log.
 * Every default returns false, and subclasses override the events they handle.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observer;

/**
 * Base player state. State modes: 0 playing, 1 buffering, 2 paused,
 * 3 init, 4 end, 5 error.
 */
public abstract class PlayerState implements Observer {

    private static final String TAG = "PlayerState";

    /**
     * The machine builds all its states with the same control and sets this to null on teardown,
     * after which any handler that touches it throws.
     */
    protected IBaseControl mBaseControl = null;

    public PlayerState(IBaseControl ctrl) {
        mBaseControl = ctrl;
    }

    public void setBaseControl(IBaseControl ctrl) {
        mBaseControl = ctrl;
    }

    /**
     * Returns the simple class name: "com.lanvezo.baseplayer.manager.PlayerEnd" gives "PlayerEnd". A
     * name with no dot is returned whole.
     */
    public String status() {
        String state = this.getClass().getName();
        // Only the package is stripped; a nested class keeps its outer name and the '$' separator.
        int pos = state.lastIndexOf('.');
        state = state.substring(pos + 1);
        return state;
    }

    public boolean init() {
        LogUtils.debug(TAG, "STATE: " + status() + " init");
        mBaseControl.setState(3);
        return false;
    }

    public boolean buffering() {
        LogUtils.debug(TAG, "STATE: " + status() + " buffering");
        mBaseControl.setState(1);
        return false;
    }

    public boolean errorHandler() {
        LogUtils.debug(TAG, "STATE: " + status() + "errorHandler");
        mBaseControl.setState(5);
        return false;
    }

    public boolean pause() {
        LogUtils.debug(TAG, "STATE: " + status() + " pause");
        return false;
    }

    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event,
                           IOTVMediaPlayer mMediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing");
        // Subclasses that leave their state on a play event, such as buffering and init, call this
        // to request mode 0.
        mBaseControl.setState(0);
        return false;
    }

    public boolean end() {
        LogUtils.debug(TAG, "STATE: " + status() + " end");
        mBaseControl.setState(4);
        return false;
    }

    public boolean seek(boolean isBack) {
        LogUtils.debug(TAG, "STATE: " + status() + " seek");
        return false;
    }

    public boolean seekEnd() {
        LogUtils.debug(TAG, "STATE: " + status() + " seekEnd");
        return false;
    }

    public boolean reset() {
        LogUtils.debug(TAG, "STATE: " + status() + " reset");
        return false;
    }

}
