/*
 * Paused state whose pause action toggles: entering it pauses a playing player, and a later pause
 * event while the player reports paused resumes it and requests mode 0. A play event resumes too,
 * unless the player still reports paused. Seeking is forwarded to the control unless an ad is
 * playing, and finishing a seek requests mode 1, so playback passes through buffering again.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerPaused extends PlayerState {

    private static final String TAG = "PlayerPaused";

    public PlayerPaused(IBaseControl ctrl) {
        super(ctrl);
    }

    /**
     * A null player, or any play state other than STATE_PLAYING or STATE_PAUSED, changes nothing.
     */
    @Override
    public boolean pause() {
        // The state is read from the player, not from this object, so the same call pauses or
        // resumes depending on what the player reports. Example: entering this state with
        // STATE_PLAYING pauses, and a second pause with STATE_PAUSED resumes.
        IOTVMediaPlayer player = mBaseControl.getMediaPlayer();
        if (player != null) {
            int playState = player.getPlayState();
            if (BesTVMediaPlayer.STATE_PLAYING == playState) {
                mBaseControl.onPlayerPause();
            } else if (BesTVMediaPlayer.STATE_PAUSED == playState) {
                mBaseControl.onPlayerUnPause();
                // 0: playing state
                mBaseControl.setState(0);
            } else {
                LogUtils
                        .debug(TAG,
                                "pause is not playing/pause state = "
                                        + playState + ", return");
            }
        }

        return true;
    }

    /**
     * A play event while the player still reports STATE_PAUSED is logged and ignored. Any other play
     * state resumes and moves to mode 0. A null player does nothing.
     */
    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event,
                           IOTVMediaPlayer mMediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing");
        IOTVMediaPlayer player = mBaseControl.getMediaPlayer();
        if (player != null) {
            int playState = player.getPlayState();
            // Without this check, a play event arriving before the player leaves STATE_PAUSED
            // would take the else branch, unpause and leave mode 2.
            if (BesTVMediaPlayer.STATE_PAUSED == playState) {
                LogUtils
                        .debug(TAG, "STATE: " + status()
                                + " received unexcepted action");
            } else {
                mBaseControl.onPlayerUnPause();
                mBaseControl.setState(0);
            }
        }
        return true;
    }

    @Override
    public boolean seek(boolean isBack) {
        LogUtils.debug(TAG, "STATE: " + status() + " seek");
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
            // Unlike the buffering state's seekEnd, this requests mode 1 after the seek, so
            // leaving pause by seeking goes through buffering rather than straight to playing.
            mBaseControl.onSeekEnd();
            // 1: buffering state
            mBaseControl.setState(1);
        }
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == this) {
            LogUtils.debug(TAG, "update data == this");
            pause();
        }
    }

}
