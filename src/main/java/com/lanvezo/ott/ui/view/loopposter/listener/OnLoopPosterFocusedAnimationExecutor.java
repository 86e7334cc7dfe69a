package com.lanvezo.ott.ui.view.loopposter.listener;

import android.view.View;

/**
 * Runs the focus animation of a loop poster when it gains or loses focus.
 */
public interface OnLoopPosterFocusedAnimationExecutor {
    void executeFocusedViewAnimation(View focusedView, boolean hasFocus);
}
