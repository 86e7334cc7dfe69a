package com.lanvezo.online.callback;

/**
 * How a paged view (TopicMixedNewsView) asks its page for the data of a page it turns to; the page
 * gives it back through the view's own update.
 */
public interface ICallbackFetchData {

    /** Fetch the page, counted from 1. */
    void getPageData(int page);
}
