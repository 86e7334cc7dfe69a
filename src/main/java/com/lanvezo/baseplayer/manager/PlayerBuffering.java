/*
 * Buffering state: entering it shows the loading indicator, and a play event hides it and asks the
 * control for mode 0 through the base class. Seek input goes to the control except while the media
 * player reports an ad. It observes the state machine and acts only when the notified object is
 * itself.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerBuffering extends PlayerState {

    private static final String TAG = "PlayerBuffering";

    public PlayerBuffering(IBaseControl ctrl) {
        super(ctrl);
    }

    @Override
    public boolean buffering() {
        LogUtils.debug(TAG, "STATE: " + status() + " buffering");
        // Overrides the base version, so no mode 1 request is issued again from inside the
        // buffering state; it only shows loading and reports the event as handled.
        mBaseControl.loadingShow();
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
    public boolean seek(boolean isBack) {
        LogUtils.debug(TAG, "STATE: " + status() + " seek");
        // A null player counts as no ad, so the seek is forwarded.
        if (mBaseControl.getMediaPlayer() != null
                && mBaseControl.getMediaPlayer().ifAD()) {
            LogUtils.debug(TAG, "do seek player is ad return");
        } else {
            mBaseControl.onSeekBy(isBack);
        }
        return true;
    }

    @Override
    public boolean seekEnd() {
        LogUtils.debug(TAG, "STATE: " + status() + " seekEnd");
        if (mBaseControl.getMediaPlayer() != null
                && mBaseControl.getMediaPlayer().ifAD()) {
            LogUtils.debug(TAG, "do seekEnd player is ad return");
        } else {
            mBaseControl.onSeekEnd();
        }
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == this) {
            LogUtils.debug(TAG, "update data == this");
            buffering();
        }
    }
}
