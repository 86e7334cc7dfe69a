/*
 * Callbacks and queries the player side uses to drive a play screen: progress, bit rate and
 * pre-roll ad updates, pause, seek and end events, trial and time-shift data, and access to the
 * active IOTVMediaPlayer; BasePlayController implements it.
 */
package com.lanvezo.baseplayer.controller;

import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

public interface IPlayService {
    void updateProgress(int curtime, int total);
    void updatePreAD(int elapse, int total);
    void updateBitRate(int downloadRate, int playRate);
    void onStartPlay();
    /**
     * 暂停播放
     */
    void onPlayerPause();
    /**
     * 播放结束，
     */
    void onEnd();
    /**
     * 恢复播放
     */
    void onPlayerUnPause();
    /**
     * 快进快退
     */
    void onSeekBy(boolean isBack);
    /**
     * SeekBy by end
     */
    void onSeekEnd();

    /**
     * loading hide
     */
    void loadingHide();
    /**
     * loading show
     */
    void loadingShow();
    /**
     * Time-shift start point, which BasePlayController keeps in seconds.
     */
    int getRecordTime();
    /**
     * 显示时移起播点
     */
    void onShowRecordSeek(boolean needResetTime);

    int getTrySeeTime();
    /**
     * show 试看提示框
     */
    void onShowTrySeeTime();
    /**
     * show 显示订购界面
     */
    void onShowOrder(boolean isTrySeeEnd);
    /**
     * IPreAd实例
     */
    IPreAd getPreAD();
    /**
     * In BasePlayController this is null before createPlayer and after destroyPlayer.
     */
    IOTVMediaPlayer getMediaPlayer();

    /**
     * 预置业务逻辑初始化
     */
    boolean onInitData();
    void onError();
}
