package com.lanvezo.baseplayer.view;

/**
 * An overlay that shows a time: the bookmark to resume from, or the try-see time.
 */
public interface ITimeView extends IViewBase {
    void setTime(int time);
}
