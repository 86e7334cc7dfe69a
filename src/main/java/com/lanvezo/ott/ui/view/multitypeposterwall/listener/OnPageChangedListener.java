package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

/**
 * Asked to load a page the wall does not hold yet.
 */
public interface OnPageChangedListener {
    /**
     * @param index           the page wanted, counted from 1
     * @param totalDataSize   the number of items on the server
     * @param currentDataSize the number of items held
     * @param pageSize        items per page
     */
    void onNextPage(int index, int totalDataSize, int currentDataSize, int pageSize);
}
