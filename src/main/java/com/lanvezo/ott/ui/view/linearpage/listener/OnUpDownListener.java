package com.lanvezo.ott.ui.view.linearpage.listener;

/**
 * Told where focus is after Up or Down moved it in a LinearPage.
 */
public interface OnUpDownListener {
    /**
     * @param index      the position of the focused item in all the items, counted from 0
     * @param totalIndex the number of items on the server
     */
    void onUpOrDown(int index, int totalIndex);
}
