package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.view.View;

/**
 * A poster was clicked; its tag holds the item it shows.
 */
public interface OnPosterClickListener {
    void onPosterClick(View item);
}
