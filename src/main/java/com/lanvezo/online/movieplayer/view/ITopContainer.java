/*
 * Contract for the player's top overlay: callers toggle and query its tip, key-hint and pause
 * views, feed it episode data, an ad picture and a title, and cancel its timed messages.
 */
package com.lanvezo.online.movieplayer.view;

import android.graphics.drawable.Drawable;

import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

public interface ITopContainer extends IViewBase {
	/**
	 * Two overloads: one builds the tip from an episode index, the other takes ready tip text.
	 */
	void showNextTipView(int nextIndex);
	void showNextTipView(String tipString);
	void hideNextTipView();
	void showBackKeyView();
	void showUpDownKeyView();
	void showOpTipView();
	void hideBackKeyView();
	void hideUpDownKeyView();
	void setTotalEpisode(ItemDetail detail);
	void setCrtEpisode(int episode);
	boolean isShowBackKeyView();
	boolean isShowUpDownKeyView();
	void setAd(Drawable ad);
	void showPauseView();
	void hidePauseView();
	boolean isShowPauseView();

	/**
	 * 设置顶部电影名称
	 * 
	 */
	void setMovieTitle(String title);

	/**
	 * 显示暂停节目单和广告
	 */
	void showPauseADView();

	/** 清空已经存在的计时消息Handler */
	void clearMessageTask();

}
