package com.lanvezo.ott.ui.view.linearview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter;
import com.lanvezo.ott.ui.view.linearview.listener.TailVisibleListener;

import java.util.List;

/**
 * A scrolling vertical list of categories made from a LinearAdapter. The items are the children
 * of one LinearLayout, in adapter order, and are filled again in place when the selection
 * changes, so focus stays on them. Clicking an item selects it.
 */
public class LinearCategoryList<T> extends FrameLayout implements View.OnClickListener {

    protected final LinearAdapter<T> mAdapter;
    protected final LinearParams mLinearParams;
    protected final FrameLayout mScrollView;
    protected final LinearLayout mContainer;

    private View.OnClickListener mOnCategoryClickListener;
    private View.OnFocusChangeListener mOnCategoryFocusChangeListener;
    private TailVisibleListener mTailVisibleListener;
    private boolean mAutoScroll = false;
    private Boolean mTailVisible;

    public LinearCategoryList(Context context, LinearAdapter<T> adapter, LinearParams linearParams) {
        super(context);
        mAdapter = adapter;
        mLinearParams = linearParams;
        mScrollView = createScrollView(context);
        mScrollView.setFocusable(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(getListOrientation());
        mScrollView.addView(mContainer, getListOrientation() == LinearLayout.VERTICAL
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected int getListOrientation() {
        return LinearLayout.VERTICAL;
    }

    /**
     * The scroller around the items; it tells the list when it scrolls or an item takes focus.
     */
    protected FrameLayout createScrollView(Context context) {
        return new ScrollView(context) {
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
    }

    /**
     * Scrolls so that the item sits in the middle of the list, as far as the list can scroll.
     */
    protected void scrollToItem(View item) {
        int y = item.getTop() + item.getHeight() / 2 - mScrollView.getHeight() / 2;
        ((ScrollView) mScrollView).smoothScrollTo(0, Math.max(0, y));
    }

    /**
     * True when the item is wholly within the part of the list shown.
     */
    protected boolean isItemInView(View item) {
        return item.getBottom() <= mScrollView.getScrollY() + mScrollView.getHeight();
    }

    /**
     * The gap goes before every item but the first.
     */
    protected LinearLayout.LayoutParams createItemLayoutParams(int position) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position > 0) {
            lp.topMargin = mLinearParams.getItemMargin();
        }
        return lp;
    }

    protected void onItemFocused(View focused) {
        if (!mAutoScroll) {
            return;
        }
        View item = focused;
        while (item != null && item.getParent() != mContainer) {
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
        if (item != null) {
            scrollToItem(item);
        }
    }

    protected void checkTailVisible() {
        if (mTailVisibleListener == null || mContainer.getChildCount() == 0) {
            return;
        }
        boolean visible = isItemInView(mContainer.getChildAt(mContainer.getChildCount() - 1));
        if (mTailVisible == null || mTailVisible != visible) {
            mTailVisible = visible;
            mTailVisibleListener.isTailVisible(visible);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkTailVisible();
    }

    /**
     * Shows the list with the item at selectedPosition selected, and gives it focus.
     */
    public void setListData(List<T> list, int selectedPosition) {
        setListData(list, selectedPosition, true);
    }

    /**
     * Shows the list with the item at selectedPosition selected; requestFocus gives that item
     * focus, else the list only scrolls to it.
     */
    public void setListData(List<T> list, int selectedPosition, boolean requestFocus) {
        mAdapter.setListData(list);
        mAdapter.setSlectedPosition(selectedPosition);
        mContainer.removeAllViews();
        notifySelectedChange();
        final View selected = getListItem(selectedPosition);
        if (selected != null) {
            if (requestFocus) {
                selected.requestFocus();
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToItem(selected);
                    }
                });
            }
        }
    }

    /**
     * Fills the items again from the adapter: the views there are reused, missing ones are made
     * and surplus ones removed.
     */
    public void notifySelectedChange() {
        int count = mAdapter.getCount();
        for (int position = 0; position < count; position++) {
            View oldItem = mContainer.getChildAt(position);
            View item = mAdapter.getView(position, oldItem, mContainer);
            if (item != oldItem) {
                if (oldItem != null) {
                    mContainer.removeViewAt(position);
                }
                mContainer.addView(item, position, createItemLayoutParams(position));
            }
            item.setOnClickListener(this);
            if (mOnCategoryFocusChangeListener != null) {
                item.setOnFocusChangeListener(mOnCategoryFocusChangeListener);
            }
        }
        while (mContainer.getChildCount() > count) {
            mContainer.removeViewAt(mContainer.getChildCount() - 1);
        }
    }

    /**
     * Removes the item views; the adapter's data stays.
     */
    public void removeCategories() {
        mContainer.removeAllViews();
    }

    public void setSelectedItem(Object item) {
        mAdapter.setSelectedItem(item);
        notifySelectedChange();
    }

    public void setSlectedPosition(int position) {
        mAdapter.setSlectedPosition(position);
        notifySelectedChange();
    }

    /**
     * The item view at position, or null.
     */
    public View getListItem(int position) {
        return mContainer.getChildAt(position);
    }

    /**
     * The position of an item view, or -1 when the view is not one.
     */
    public int indexOfList(View view) {
        return mContainer.indexOfChild(view);
    }

    @Override
    public void onClick(View v) {
        int position = indexOfList(v);
        if (position >= 0 && position != mAdapter.getSelectedPosition()) {
            setSlectedPosition(position);
        }
        if (mOnCategoryClickListener != null) {
            mOnCategoryClickListener.onClick(v);
        }
    }

    public void setOnCategoryClickListener(View.OnClickListener onCategoryClickListener) {
        mOnCategoryClickListener = onCategoryClickListener;
    }

    public void setOnCategoryFocusChangeListener(View.OnFocusChangeListener onCategoryFocusChangeListener) {
        mOnCategoryFocusChangeListener = onCategoryFocusChangeListener;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setOnFocusChangeListener(onCategoryFocusChangeListener);
        }
    }

    /**
     * True scrolls a focused item to the middle of the list.
     */
    public void setAutoScroll(boolean autoScroll) {
        mAutoScroll = autoScroll;
    }

    public void setTailVisibleListener(TailVisibleListener tailVisibleListener) {
        mTailVisibleListener = tailVisibleListener;
        mTailVisible = null;
        checkTailVisible();
    }
}
