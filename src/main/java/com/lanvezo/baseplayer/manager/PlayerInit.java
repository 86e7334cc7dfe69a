/*
 * Init state: entering it shows loading and asks the control to load its data, falling to mode 5
 * on failure. The first play event hides loading and requests mode 0.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerInit extends PlayerState {

    private static final String TAG = "PlayerInit";

    public PlayerInit(IBaseControl ctrl) {
        super(ctrl);
    }

    @Override
    public boolean init() {
        LogUtils.debug(TAG, "STATE: " + status() + " init");
        mBaseControl.loadingShow();
        boolean ret = mBaseControl.onInitData();
        // Returns true on both outcomes; failure is reported only through the mode change.
        if (ret == false) {
            // 5: error state
            mBaseControl.setState(5);
        }

        return true;
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event,
                           IOTVMediaPlayer mMediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing");
        mBaseControl.loadingHide();
        // Loading is hidden before the base call requests mode 0.
        super.playing(event, mMediaPlayer);
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == this) {
            LogUtils.debug(TAG, "update data == this");
            init();
        }
    }

}
