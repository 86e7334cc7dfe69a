package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

/**
 * Told which page is shown, for the page number and the paging arrows.
 */
public interface PageIndexListener {
    /**
     * @param index     the page shown, counted from 1
     * @param totalSize the number of items on the server
     * @param pageSize  items per page
     */
    void showIndex(int index, int totalSize, int pageSize);
}
