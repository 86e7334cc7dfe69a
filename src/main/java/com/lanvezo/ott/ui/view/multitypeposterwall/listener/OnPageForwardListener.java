package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

/**
 * Told when Up is pressed on the first row of a page, so the page before it can be loaded.
 */
public interface OnPageForwardListener {
    /**
     * @param index           the current page, counted from 0
     * @param totalDataSize   the number of items on the server
     * @param currentDataSize the number of items held
     * @param pageSize        items per page
     */
    void onForwardPage(int index, int totalDataSize, int currentDataSize, int pageSize);
}
