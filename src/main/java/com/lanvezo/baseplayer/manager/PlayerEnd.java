/*
 * End state: the first end event after a reset zeroes the progress and tells the control that
 * playback ended, and repeats are ignored until reset clears the guard.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerEnd extends PlayerState {

    private static final String TAG = "PlayerEnd";

    /**
     * Guards onEnd so it runs once per playback; only reset clears it.
     */
    private boolean isEnded = false;

    public PlayerEnd(IBaseControl ctrl) {
        super(ctrl);
    }

    @Override
    public boolean end() {
        LogUtils.debug(TAG, "STATE: " + status() + " end, isEnded = " + isEnded);
        if (!isEnded) {
            mBaseControl.updateProgress(0, 0);
            // Set before onEnd, so an end call made from inside onEnd does nothing.
            isEnded = true;
            mBaseControl.onEnd();
        }
        return true;
    }

    @Override
    public boolean reset() {
        LogUtils.debug(TAG, "STATE: " + status() + " reset");
        isEnded = false;
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == this) {
            LogUtils.debug(TAG, "update data == this");
            end();
        }
    }
}
