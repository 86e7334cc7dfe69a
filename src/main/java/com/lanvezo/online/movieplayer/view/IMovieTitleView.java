/*
 * Contract for a view base that can also display a movie title.
 */
package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

public interface IMovieTitleView extends IViewBase {

	/**
	 * 设置电影标题
	 * 
	 * @param title
	 *            电影标题
	 */
	void setTitle(String title);
}
