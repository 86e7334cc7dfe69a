/*
 * Contract for the player's top overlay, grouping show/hide calls for the back-key, pause and
 * pause-ad views plus setters for the ad picture and movie title.
 */
package com.lanvezo.ott.multiscreen.view;

import android.graphics.drawable.Drawable;

import com.lanvezo.baseplayer.view.IViewBase;

public interface ITopContainer extends IViewBase {

    void showBackKeyView();
    void hideBackKeyView();

    boolean isShowBackKeyView();

    void hideUpDownKeyView();

    void showPauseView();
    void hidePauseView();

    void showPauseADView();

    void setAd(Drawable picDraw);

    boolean isShowPauseView();

    void setMovieTitle(String text);

    void clearMessageTask();
}
