package com.lanvezo.ott.ui.view.loopposter.listener;

/**
 * Told when a loop poster adapter's data changed.
 */
public interface NotifyDataChangedListener {
    void notifyDataChangedListener();
}
