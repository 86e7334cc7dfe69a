package com.lanvezo.ott.ui.view;

/**
 * A view that says how its focus is to be shown.
 */
public interface FocusStateListener {
    /**
     * True when the view is scaled up while it has focus.
     */
    boolean isScaleUpFocus();
}
