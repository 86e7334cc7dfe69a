package com.lanvezo.ott.launcher.ui;

import android.view.View;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;

/**
 * A recommendation cell of the all-categories page: it carries the data it shows and opens its
 * item when clicked.
 */
public interface RecommendView extends View.OnClickListener {

    CellDataBean getContentData();
}
