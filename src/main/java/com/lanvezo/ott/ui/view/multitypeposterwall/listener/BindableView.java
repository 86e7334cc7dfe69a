package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.util.SparseArray;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;

/**
 * A wall view that shows one page of the items.
 */
public interface BindableView<T> {
    /**
     * @param items   the items by their position; missing pages hold no key
     * @param type    the kind of poster to show
     * @param pageIndex the page to show, counted from 0
     */
    void bindView(SparseArray<T> items, PosterWallType type, int pageIndex);
}
