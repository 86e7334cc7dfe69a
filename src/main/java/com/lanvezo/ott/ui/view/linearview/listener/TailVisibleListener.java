package com.lanvezo.ott.ui.view.linearview.listener;

/**
 * Told whether the last item of a category list is in view.
 */
public interface TailVisibleListener {
    void isTailVisible(boolean visible);
}
