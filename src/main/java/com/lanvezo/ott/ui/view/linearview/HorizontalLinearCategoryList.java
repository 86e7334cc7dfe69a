/*
 * Lays out the category list as a scrolling row. It swaps the vertical scroller for a horizontal
 * one and turns each vertical measure of LinearCategoryList into its horizontal counterpart, so
 * focus centring, the tail check and item gaps work on x instead of y.
 */
package com.lanvezo.ott.ui.view.linearview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;

/**
 * The category list laid out in a scrolling row.
 */
public class HorizontalLinearCategoryList<T> extends LinearCategoryList<T> {

    public HorizontalLinearCategoryList(Context context, LinearAdapter<T> adapter, LinearParams linearParams) {
        super(context, adapter, linearParams);
    }

    @Override
    protected int getListOrientation() {
        return LinearLayout.HORIZONTAL;
    }

    @Override
    protected FrameLayout createScrollView(Context context) {
        // The row's scroller passes focus moves and scroll changes back to the list, the same
        // hooks the vertical scroller has, so auto scroll and the tail listener keep working in a
        // row.
        HorizontalScrollView scrollView = new HorizontalScrollView(context) {
            @Override
            public void requestChildFocus(View child, View focused) {
                super.requestChildFocus(child, focused);
                onItemFocused(focused);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                checkTailVisible();
            }
        };
        scrollView.setHorizontalScrollBarEnabled(false);
        return scrollView;
    }

    @Override
    protected void scrollToItem(View item) {
        // Centres the item: with left 400, width 200 and a 600-wide row, x is 400 + 100 - 300 =
        // 200; an item near the start gives a negative x, which is clamped to 0.
        int x = item.getLeft() + item.getWidth() / 2 - mScrollView.getWidth() / 2;
        ((HorizontalScrollView) mScrollView).smoothScrollTo(Math.max(0, x), 0);
    }

    @Override
    protected boolean isItemInView(View item) {
        // Only the right edge is compared, because the tail item is the last one in the row.
        return item.getRight() <= mScrollView.getScrollX() + mScrollView.getWidth();
    }

    @Override
    protected LinearLayout.LayoutParams createItemLayoutParams(int position) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Items after the first get the gap on their left, so the row does not start with a gap.
        if (position > 0) {
            lp.leftMargin = mLinearParams.getItemMargin();
        }
        return lp;
    }
}
