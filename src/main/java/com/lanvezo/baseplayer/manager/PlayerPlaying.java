/*
 * Playing state driven by repeated play events. Each event forwards the bit rate, then either
 * updates the pre-roll ad countdown while an ad plays or, for the main content, updates progress
 * and fires one-shot prompts for start, trial viewing and a recorded position. Three flags make
 * those prompts fire once per playback until reset restores them. Pause moves to mode 2 and
 * finishing a seek to mode 1, both skipped while an ad plays.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerPlaying extends PlayerState {

    private static final String TAG = "PlayerPlaying";

    /**
     * One-shot flags: record-seek prompt shown, trial-time prompt shown, and start callback still
     * pending. Reset returns them to false, false, true.
     */
    private boolean isRecordFinish = false;
    private boolean isTrySeeFinish = false;
    private boolean isStartPlay = true;

    public PlayerPlaying(IBaseControl ctrl) {
        super(ctrl);
    }

    @Override
    public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event,
                           IOTVMediaPlayer mediaPlayer) {
        LogUtils.debug(TAG, "STATE: " + status() + " playing");
        // Entry through update passes nulls, so entering this state only logs; real work comes
        // from events passed in with a player.
        if (event == null || mediaPlayer == null) {
            LogUtils.debug(TAG, "STATE: " + status() + " playing event = "
                    + event + ", "
                    + "mediaPlayer = " + mediaPlayer + " return");

            return true;
        }

        mBaseControl.updateBitRate(event.getParam8(), event.getParam7());

        if (mediaPlayer.ifAD()) {
            // Going by the log text, param6 is the elapsed and param4 the total time of the
            // pre-roll ad, passed in that order.
            int preAdElapseTime = event.getParam6();
            int preAdTotalTime = event.getParam4();
            LogUtils.debug(TAG, "doPlaying pre AD total Time = "
                    + preAdTotalTime + ", elapseTime = "
                    + preAdElapseTime);
            mBaseControl.updatePreAD(preAdElapseTime, preAdTotalTime);
        } else {
            if (isStartPlay) {
                mBaseControl.onStartPlay();
                isStartPlay = false;
            }

            // Hides the pre-roll view whenever it is still showing once main content plays.
            if (mBaseControl.getPreAD().isShow()) {
                mBaseControl.getPreAD().hide();
            }
            mBaseControl.updateProgress(mediaPlayer.getCurrentTime(),
                    mediaPlayer.getIOTVTotalTime());
            int trySeeTime = mBaseControl.getTrySeeTime();
            if (trySeeTime > 0 && isTrySeeFinish == false) {
                mBaseControl.onShowTrySeeTime();
                isTrySeeFinish = true;
            }

            // No flag guards this, so the order prompt is requested on every event past the trial
            // limit. Example: with trySeeTime 300, current time 299 shows nothing, and 300 and
            // each later event call onShowOrder(true). A trySeeTime of 0 or less disables both
            // trial checks.
            if (trySeeTime > 0
                    && mediaPlayer.getCurrentTime() >= trySeeTime) {
                mBaseControl.onShowOrder(true);
            }
            if (mBaseControl.getRecordTime() > 0 && isRecordFinish == false) {
                LogUtils.debug(TAG, "STATE: " + status()
                                + " playing, set record time = "
                                + mBaseControl.getRecordTime() + ","
                                + "total Time = " + event.getParam4());
                mBaseControl.onShowRecordSeek(true);
                isRecordFinish = true;
            }
        }
        return true;
    }

    @Override
    public boolean pause() {
        // Returns true only when the pause is ignored for an ad; a real switch to mode 2 returns
        // false.
        boolean ret = false;
        LogUtils.debug(TAG, "STATE: " + status() + " pause");
        if (mBaseControl.getMediaPlayer() != null
                && mBaseControl.getMediaPlayer().ifAD()) {
            LogUtils.debug(TAG, "do pause player is ad return");
            ret = true;
        } else {
            // 2: paused state
            mBaseControl.setState(2);
        }
        return ret;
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
            mBaseControl.onSeekEnd();
            // 1: buffering state
            mBaseControl.setState(1);
        }
        return true;
    }

    @Override
    public boolean reset() {
        LogUtils.debug(TAG, "STATE: " + status() + " reset");
        isRecordFinish = false;
        isTrySeeFinish = false;
        isStartPlay = true;
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == this) {
            LogUtils.debug(TAG, "update data == this");
            playing(null, null);
        }
    }

}
