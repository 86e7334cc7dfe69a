/*
 * View contract for a view that shows a movie title string.
 */
package com.lanvezo.ott.multiscreen.view;

import com.lanvezo.baseplayer.view.IViewBase;

public interface IMovieTitleView extends IViewBase {

    void setTitle(String text);
}
