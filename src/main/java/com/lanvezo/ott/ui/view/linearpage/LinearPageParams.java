package com.lanvezo.ott.ui.view.linearpage;

/**
 * The shape of a LinearPage: how many items one page shows.
 */
public class LinearPageParams {
    private final int pageSize;

    public LinearPageParams(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
