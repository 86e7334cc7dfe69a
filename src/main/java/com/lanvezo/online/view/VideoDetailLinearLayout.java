package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The column of a detail page's rows; it remembers which row last held the focus, so that the focus
 * can go back there from the side bar.
 */
public class VideoDetailLinearLayout extends LinearLayout {
    private View mLastFocusedChild;

    public VideoDetailLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastFocusedChild = child;
    }

    public View getLastFocusedChild() {
        return mLastFocusedChild;
    }
}
