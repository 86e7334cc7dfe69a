package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

import android.view.View;

/**
 * Runs the focus animation (frame, scale) of a poster when it gains or loses focus.
 */
public interface OnFocusedViewAnimationExecutor {
    void executeFocusedViewAnimation(View focusedView, boolean hasFocus);
}
