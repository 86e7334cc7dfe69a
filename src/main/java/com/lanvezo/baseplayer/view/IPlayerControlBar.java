/*
 * Seek bar contract: total time and progress share one unit, and both seek methods return the new
 * position.
 */
package com.lanvezo.baseplayer.view;

public interface IPlayerControlBar extends IViewBase {
	void setTotalTime(int playTime);

	void setPlayerState(int state);

	void setProgress(int progress);

	int doSeekForward();

	int doSeekBack();

	int getProgress();

	int getTotalTime();

	void reset();

	boolean isCtrlBarVisible();
}
