package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView for D-pad use. When a child takes focus and asks to be shown, the list either
 * scrolls the least that brings it into view (the default) or, with setSelectedItemAtCentered,
 * scrolls so that the child sits in the middle of the list. While setFocusUnChange(true) is in
 * force, focus moves do not scroll the list at all.
 */
public class TvRecyclerView extends RecyclerView {

    private boolean mSelectedItemCentered;
    private boolean mFocusUnChange;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setSelectedItemAtCentered(boolean selectedItemAtCentered) {
        mSelectedItemCentered = selectedItemAtCentered;
    }

    public boolean isSelectedItemAtCentered() {
        return mSelectedItemCentered;
    }

    public void setFocusUnChange(boolean unchange) {
        mFocusUnChange = unchange;
    }

    /**
     * The focused child is drawn last, so its focus scale-up is not covered by its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusIndex;
        }
        return i < focusIndex ? i : i + 1;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (mFocusUnChange) {
            return false;
        }
        if (!mSelectedItemCentered || getLayoutManager() == null) {
            return super.requestChildRectangleOnScreen(child, rect, immediate);
        }
        int dx = 0;
        int dy = 0;
        if (getLayoutManager().canScrollHorizontally()) {
            int parentCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
            int childCenter = child.getLeft() + rect.left + rect.width() / 2;
            dx = childCenter - parentCenter;
        } else if (getLayoutManager().canScrollVertically()) {
            int parentCenter = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
            int childCenter = child.getTop() + rect.top + rect.height() / 2;
            dy = childCenter - parentCenter;
        }
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            scrollBy(dx, dy);
        } else {
            smoothScrollBy(dx, dy);
        }
        return true;
    }
}
