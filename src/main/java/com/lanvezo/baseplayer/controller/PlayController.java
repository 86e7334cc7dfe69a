package com.lanvezo.baseplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IBitRate;
import com.lanvezo.baseplayer.view.IPlayerControlBar;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;

/**
 * The second framework's controller (BasePlayActivity's): a BasePlayController that is also its
 * state machine's and its overlays' IBaseControl, and takes the screen's keys to the state
 * machine.
 */
public class PlayController extends BasePlayController implements IBaseControl {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideControlBar = new Runnable() {
        @Override
        public void run() {
            IPlayerControlBar bar = mPlayContainer.getPlayerControlBar();
            if (bar != null) {
                bar.hide();
            }
        }
    };

    public PlayController(IPlayContainer container, Context context) {
        super(container, context);
    }

    @Override
    public void setState(int mode) {
        mStateMachine.setState(mStateMachine.getStatebyMode(mode));
    }

    public void seek(boolean isBack) {
        mStateMachine.seek(isBack);
    }

    public void seekEnd() {
        mStateMachine.seekEnd();
    }

    public void pause() {
        mStateMachine.pause();
    }

    /** The state's name (as PlayerState.status gives it), or "" before there is one. */
    public String status() {
        String status = mStateMachine.status();
        return status == null ? "" : status;
    }

    /** A playing player is paused when the screen is. */
    public void onPause() {
        if (mMediaPlayer != null && mMediaPlayer.getPlayState() == BesTVMediaPlayer.STATE_PLAYING) {
            mStateMachine.pause();
        }
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        destroyPlayer();
        mStateMachine.destoryStates();
    }

    public boolean isFullScreenPlay() {
        return fullScreen;
    }

    public void switchPlayerScreen(boolean isFull) {
        fullScreen = isFull;
    }

    public void onToggleBitRate() {
        IBitRate bitRate = mPlayContainer.getBitRateView();
        if (bitRate != null) {
            if (bitRate.isShow()) {
                bitRate.hide();
            } else {
                bitRate.show();
            }
        }
    }

    public void playerCtrlBarShow() {
        IPlayerControlBar bar = mPlayContainer.getPlayerControlBar();
        if (bar != null) {
            bar.show();
        }
    }

    public void hideProgressbar(int seconds) {
        mHandler.removeCallbacks(mHideControlBar);
        mHandler.postDelayed(mHideControlBar, seconds * 1000L);
    }

    /** Seeks the player to the time in seconds, pausing it meanwhile. */
    public void onSeekTo(int seconds) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.setSeekTimeEx(seconds);
            mMediaPlayer.unpause();
        }
    }

    @Override
    public void onReplay() {
        onSeekTo(0);
    }
}
