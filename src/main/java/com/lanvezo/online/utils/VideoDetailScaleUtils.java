/*
 * Gives a view a 200 ms focus animation. Gaining focus raises its elevation to 1 and scales it
 * from 1.0 to 1.1. Losing focus drops the elevation to 0 and scales it from its current value back
 * to 1.0.
 */
package com.lanvezo.online.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * 详情页缩放
 */

public class VideoDetailScaleUtils {

    public static void scale(final View view, boolean hasFocus) {
        if (view != null) {
            // The parent is asked to lay out and redraw after each elevation change so the new
            // stacking is reflected. A view with no parent skips only that step.
            ViewGroup parent = (ViewGroup) view.getParent();

            if (hasFocus) {
                ViewCompat.setElevation(view, 1);
                if (parent != null) {
                    parent.requestLayout();
                    parent.invalidate();
                }
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f));
                animator.setDuration(200);
                animator.start();
            } else {
                ViewCompat.setElevation(view, 0);
                if (parent != null) {
                    parent.requestLayout();
                    parent.invalidate();
                }
                // Starting from the current scale rather than 1.1 means focus lost mid-grow
                // shrinks smoothly from wherever the view is.
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), 1.0f));
                animator.setDuration(200);
                animator.start();
            }
        }
    }

}
