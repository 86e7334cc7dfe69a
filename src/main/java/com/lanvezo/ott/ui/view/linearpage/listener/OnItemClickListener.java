package com.lanvezo.ott.ui.view.linearpage.listener;

import android.view.View;

/**
 * An item of a LinearPage was clicked; its tag holds the item it shows.
 */
public interface OnItemClickListener {
    void onItemClick(View view);
}
