package com.lanvezo.online.model;

/**
 * What the full-screen player reports back to the detail page: whether the play ended and the
 * episode it ended on.
 */
public class VideoDetailPlayRetBean {
	private boolean mPlayOver;
	private int mCurEpisode;

	public boolean isPlayOver() {
		return mPlayOver;
	}
	public void setPlayOver(boolean playOver) {
		this.mPlayOver = playOver;
	}
	public int getCurEpisode() {
		return mCurEpisode;
	}
	public void setCurEpisode(int curEpisode) {
		this.mCurEpisode = curEpisode;
	}
}
