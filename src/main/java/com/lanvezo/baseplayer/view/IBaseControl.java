/*
 * Callbacks through which the player's overlay views reach the controller: the media player and
 * pre-ad view, the loading overlay, playback start, end, pause and errors, progress, bit rate,
 * seeking, the resume prompt and try-see time.
 */
package com.lanvezo.baseplayer.view;

import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;

public interface IBaseControl {

	public IOTVMediaPlayer getMediaPlayer();
    public IPreAd getPreAD();
	public void loadingShow();
	public void loadingHide();
	public void onStartPlay();
	public void onEnd();
	public void setState(int i);
	public void updateProgress(int pos, int max);
	/**
	 * RecordSeekView calls this when its replay button is clicked, just before hiding itself.
	 */
	public void onReplay();
	public void onError();
	void onShowOrder(boolean bcopyRight);
	public void updatePreAD(int elapse, int total);
	public boolean onInitData();
	public void updateBitRate(int downloadRate, int playRate);
	public void onShowRecordSeek(boolean needResetTime);
	public void onSeekBy(boolean isBack);
	public void onSeekEnd();
	public void onPlayerPause();
	public void onPlayerUnPause();
	public int getRecordTime();
	public void onShowTrySeeTime();
	public int getTrySeeTime();
}
