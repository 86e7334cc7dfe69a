package com.lanvezo.baseplayer.view;

import android.view.View;

/**
 * A player overlay view: its view, its visibility, and the player controller it reports to.
 */
public interface IViewBase {

    IViewBase getInterface();

    View getView();

    void show();

    void hide();

    boolean isShow();

    void setIBaseControl(IBaseControl ctrl);
}
