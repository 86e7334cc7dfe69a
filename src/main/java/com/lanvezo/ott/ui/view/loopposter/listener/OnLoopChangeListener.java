package com.lanvezo.ott.ui.view.loopposter.listener;

/**
 * Told which poster the loop poster shows now.
 */
public interface OnLoopChangeListener {
    void onLoopChange(int position);
}
