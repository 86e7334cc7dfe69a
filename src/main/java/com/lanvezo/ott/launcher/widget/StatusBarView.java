/*
 * Lays out the status bar as a right-aligned horizontal row. The row holds a connectivity icon
 * followed by a TimeView, with a transparent divider between them. Both constructors run the same
 * init, so building the bar in code and inflating it from XML give the same contents.
 */
package com.lanvezo.ott.launcher.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvezo.ott.launcher.R;

/**
 * 状态栏，显示时间和网络。
 *
 */
public class StatusBarView extends LinearLayout {

    public StatusBarView(@NonNull Context context) {
        super(context);
        init();
    }

    public StatusBarView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The divider is drawn only between children, so with two items it adds exactly one gap.
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_status_bar_transparent));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The top and both sides come from dimension resources, and the bottom padding is zero.
        setPadding(getResources().getDimensionPixelSize(R.dimen.status_bar_left_right),
                getResources().getDimensionPixelSize(R.dimen.status_bar_top),
                getResources().getDimensionPixelSize(R.dimen.status_bar_left_right),
                0);
        addItems();
    }

    private void addItems() {
        ConnectivityStateView connectivityStateView = new ConnectivityStateView(getContext());
        // A square size from the px42 dimension is set here, since the icon is created in code
        // with no layout attributes.
        int connectLen = getResources().getDimensionPixelSize(R.dimen.px42);
        connectivityStateView.setLayoutParams(new ViewGroup.LayoutParams(connectLen, connectLen));
        // Added before the time view, so the icon sits to its left.
        addView(connectivityStateView);
        TimeView timeView = new TimeView(getContext());
        addView(timeView);
    }
}
