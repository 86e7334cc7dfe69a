package com.lanvezo.baseplayer.view;

/**
 * The pre-roll ad's count-down overlay.
 */
public interface IPreAd extends IViewBase {
    /** time: the text shown, such as the seconds left. */
    void updateElapseTime(String time);
}
