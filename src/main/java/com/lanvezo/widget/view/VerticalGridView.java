package com.lanvezo.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical list that keeps a selected position and the selected item in the middle of the view.
 * The selection follows focus; setSelectedPosition moves it, scrolling the item to the middle once
 * it is laid out. Each change of selection is told to the OnChildSelectedListener.
 * Focus coming into the list goes to the selected item.
 */
public class VerticalGridView extends RecyclerView {
    private int mSelectedPosition = NO_POSITION;
    private boolean mPendingSelection;
    private OnChildSelectedListener mOnChildSelectedListener;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        mOnChildSelectedListener = listener;
    }

    /**
     * NO_POSITION (-1) until something is selected.
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Selects position and scrolls it to the middle; if the list has focus, the item takes it.
     */
    public void setSelectedPosition(int position) {
        if (position == mSelectedPosition && !mPendingSelection) {
            return;
        }
        mSelectedPosition = position;
        mPendingSelection = true;
        scrollToPosition(position);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingSelection && getLayoutManager() != null) {
            final View view = getLayoutManager().findViewByPosition(mSelectedPosition);
            if (view != null) {
                mPendingSelection = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCenter(view, false);
                        if (hasFocus() && !view.hasFocus()) {
                            view.requestFocus();
                        }
                        dispatchChildSelected(view, mSelectedPosition);
                    }
                });
            } else if (getAdapter() != null && mSelectedPosition >= getAdapter().getItemCount()) {
                // A position the adapter does not have selects nothing.
                mPendingSelection = false;
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION && position != mSelectedPosition) {
            mSelectedPosition = position;
            mPendingSelection = false;
            dispatchChildSelected(child, position);
        }
    }

    /**
     * Keeps the focused item in the middle instead of scrolling it only just into view.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        View item = findContainingItemView(child);
        if (item == null) {
            return super.requestChildRectangleOnScreen(child, rect, immediate);
        }
        return scrollToCenter(item, !immediate);
    }

    /**
     * Focus entering the list goes to the selected item when it is laid out.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (getLayoutManager() != null && mSelectedPosition != NO_POSITION) {
            View view = getLayoutManager().findViewByPosition(mSelectedPosition);
            if (view != null && view.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // From outside, the list is entered through its selected item only.
        if (!hasFocus() && getLayoutManager() != null && mSelectedPosition != NO_POSITION) {
            View view = getLayoutManager().findViewByPosition(mSelectedPosition);
            if (view != null && view.isFocusable()) {
                views.add(view);
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    private boolean scrollToCenter(View item, boolean smooth) {
        int itemCenter = (item.getTop() + item.getBottom()) / 2;
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int dy = itemCenter - center;
        if (dy == 0) {
            return false;
        }
        if (smooth) {
            smoothScrollBy(0, dy);
        } else {
            scrollBy(0, dy);
        }
        return true;
    }

    private void dispatchChildSelected(View view, int position) {
        if (mOnChildSelectedListener != null) {
            long id = view != null && getAdapter() != null && getAdapter().hasStableIds()
                    ? getChildItemId(view) : NO_ID;
            mOnChildSelectedListener.onChildSelected(this, view, position, id);
        }
    }
}
