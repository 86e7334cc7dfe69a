package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

/**
 * The poster image has been loaded.
 */
public interface OnPosterLoadedListener {
    void onPosterLoaded();
}
