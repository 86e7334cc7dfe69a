package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.view.View;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;

import java.util.List;

/**
 * Fills a wall view with the posters of one page.
 */
public interface ViewBindProxy<T> {
    void bindViewByType(View view, List<T> pageT, PosterWallType type);
}
