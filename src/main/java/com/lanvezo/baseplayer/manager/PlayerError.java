/*
 * Error state: entering it, or an error event while in it, hands the failure to the control's
 * onError.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerError extends PlayerState {

    private static final String TAG = "PlayerError";

    public PlayerError(IBaseControl ctrl) {
        super(ctrl);
    }

    @Override
    public boolean errorHandler() {
        LogUtils.debug(TAG, "STATE: " + status() + " errorHandler");
        // Does not call the base version, so no mode 5 request is issued from within the error
        // state.
        mBaseControl.onError();
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == this) {
            LogUtils.debug(TAG, "update data == this");
            errorHandler();
        }
    }

}
