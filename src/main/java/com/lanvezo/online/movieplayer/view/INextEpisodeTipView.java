package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

/**
 * The tip that the next episode follows: by its number, or a text of its own.
 */
public interface INextEpisodeTipView extends IViewBase {
    void setTipText(int index);

    void setTipText(String text);
}
