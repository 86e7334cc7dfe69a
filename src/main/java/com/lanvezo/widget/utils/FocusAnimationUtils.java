package com.lanvezo.widget.utils;

import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.widget.DoubleScaleMoveDrawView;

/**
 * Gives a screen the focus layer of DoubleScaleMoveDrawView without a place for it in the layout:
 * the layer goes into the root view's overlay and is kept at the root's size.
 */
public class FocusAnimationUtils {
    private final ViewGroup mRootView;
    private final DoubleScaleMoveDrawView mDrawView;

    public FocusAnimationUtils(ViewGroup rootView) {
        mRootView = rootView;
        mDrawView = new DoubleScaleMoveDrawView(rootView.getContext());
        mDrawView.setHostView(rootView);
        rootView.getOverlay().add(mDrawView);
        layoutDrawView();
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                layoutDrawView();
            }
        });
    }

    private void layoutDrawView() {
        mDrawView.layout(0, 0, mRootView.getWidth(), mRootView.getHeight());
    }

    /**
     * See DoubleScaleMoveDrawView.setAnimationFlag: 1 scales, 2 moves, 3 does both.
     */
    public void setAnimationFlag(int animationFlag) {
        mDrawView.setAnimationFlag(animationFlag);
    }

    public void setHideScaleItem(boolean hideScaleItem) {
        mDrawView.setHideScaleItem(hideScaleItem);
    }

    public void setFocusAnimation(View focusView) {
        mDrawView.startDoubleScale(null, focusView);
    }

    /**
     * floatView may be null; the frame follows normalView.
     */
    public void setDoubleFocusAnimation(View floatView, View normalView) {
        mDrawView.startDoubleScale(floatView, normalView);
    }

    /**
     * Takes the focus effect off at once; the view is not needed and may be null.
     */
    public void setUnFocusAnimation(View unFocusView) {
        mDrawView.resetDoubleScaleImmediately();
    }

    public void resetFocus() {
        mDrawView.resetFocus();
    }

    /**
     * Redraws the layer, e.g. after the focused view moved.
     */
    public void invalidate() {
        layoutDrawView();
        mDrawView.invalidate();
    }
}
