package com.lanvezo.ott.ui.view.linearpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.linearpage.listener.OnUpDownListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;

/**
 * A vertical list that shows one page of its adapter's items at a time, its children being the
 * page's items. Up on the first item and Down on the last one turn the page; a page not loaded
 * yet is asked of the OnPageChangedListener, and shown when the caller sets it and calls
 * notifyDataSetChange. Pages are counted from 1.
 */
public class LinearPage extends LinearLayout implements View.OnClickListener, View.OnKeyListener {

    private LinearPageAdapter mAdapter;
    private int mIndex = 1;
    private int mLeftId = View.NO_ID;
    private boolean mIsHavaOneSouceData = true;
    /** The child to focus once the page asked for is shown, or -1. */
    private int mFocusAfterChange = -1;

    private OnItemClickListener mOnItemClickListener;
    private PageIndexListener mPageIndexListener;
    private OnPageChangedListener mOnPageChangedListener;
    private OnUpDownListener mOnUpDownListener;

    public LinearPage(Context context) {
        super(context);
        init();
    }

    public LinearPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setAdapter(LinearPageAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChange();
    }

    private int getPageSize() {
        return mAdapter == null ? 0 : mAdapter.getLinearPageParams().getPageSize();
    }

    /**
     * Sets the page to show, counted from 1; it is shown on the next notifyDataSetChange.
     */
    public void setPageIndex(int pageIndex) {
        mIndex = pageIndex;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * The number of pages: the server's total shared by the page size, a last part page
     * counting as one.
     */
    public int getTotalPage() {
        int pageSize = getPageSize();
        if (pageSize <= 0) {
            return 0;
        }
        int totalSize = Math.max(mAdapter.getTotalSize(), mAdapter.getCount());
        return totalSize / pageSize + (totalSize % pageSize == 0 ? 0 : 1);
    }

    /**
     * True on the last page. With more than one source the server's total is not exact, so a page
     * that is not full counts as the last one too.
     */
    public boolean isTotalLastPage() {
        if (mIndex >= getTotalPage()) {
            return true;
        }
        return !mIsHavaOneSouceData && mAdapter.getCount() < mIndex * getPageSize();
    }

    /**
     * The child position of the page's last item.
     */
    public int getLastItem() {
        return getChildCount() - 1;
    }

    /**
     * The id the items' Left key goes to; NO_ID leaves it to the focus search.
     */
    public void setLeftid(int leftId) {
        mLeftId = leftId;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setNextFocusLeftId(mLeftId);
        }
    }

    public void setIsHavaOneSouceData(boolean isHavaOneSouceData) {
        mIsHavaOneSouceData = isHavaOneSouceData;
    }

    /**
     * Shows the current page again from the adapter. The children are filled again in place, so a
     * focused child keeps its focus; a page with fewer items drops the children it does not need.
     */
    public void notifyDataSetChange() {
        if (mAdapter == null) {
            return;
        }
        int pageSize = getPageSize();
        int start = (mIndex - 1) * pageSize;
        int end = Math.min(mAdapter.getCount(), start + pageSize);
        int childIndex = 0;
        for (int position = start; position < end; position++, childIndex++) {
            View oldChild = getChildAt(childIndex);
            View child = mAdapter.getView(position, oldChild, this);
            if (child != oldChild) {
                if (oldChild != null) {
                    removeViewAt(childIndex);
                }
                addView(child, childIndex);
            }
            child.setId(childIndex == 0 ? R.id.linearpage_firstitem : View.NO_ID);
            child.setNextFocusLeftId(mLeftId);
            child.setOnClickListener(this);
            child.setOnKeyListener(this);
        }
        while (getChildCount() > childIndex) {
            removeViewAt(getChildCount() - 1);
        }

        if (mFocusAfterChange >= 0 && getChildCount() > 0) {
            getChildAt(Math.min(mFocusAfterChange, getChildCount() - 1)).requestFocus();
            mFocusAfterChange = -1;
        }
        if (mPageIndexListener != null) {
            mPageIndexListener.showIndex(mIndex, Math.max(mAdapter.getTotalSize(), mAdapter.getCount()), pageSize);
        }
    }

    public void pageUp() {
        if (mIndex > 1) {
            turnToPage(mIndex - 1, 0);
        }
    }

    public void pageDown() {
        if (!isTotalLastPage()) {
            turnToPage(mIndex + 1, 0);
        }
    }

    /**
     * Shows the page when its items are held, else asks the listener for it.
     */
    private void turnToPage(int pageIndex, int focusChild) {
        if (mAdapter == null) {
            return;
        }
        mFocusAfterChange = hasFocus() ? focusChild : -1;
        if (mAdapter.getCount() > (pageIndex - 1) * getPageSize()) {
            mIndex = pageIndex;
            notifyDataSetChange();
        } else if (mOnPageChangedListener != null) {
            mOnPageChangedListener.onNextPage(pageIndex, mAdapter.getTotalSize(), mAdapter.getCount(), getPageSize());
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        return handleKey(v, keyCode);
    }

    /**
     * Keys sent here by a page that routes its keys itself: Up and Down move in the page and turn
     * it, Enter clicks the focused item. Left and Right are not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focused = getFocusedChild();
        if (focused != null) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                onClick(focused);
                return true;
            }
            if (handleKey(focused, keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean handleKey(View child, int keyCode) {
        int position = indexOfChild(child);
        if (position < 0) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (position < getLastItem()) {
                getChildAt(position + 1).requestFocus();
                notifyUpDown((mIndex - 1) * getPageSize() + position + 1);
                return true;
            } else if (!isTotalLastPage()) {
                int next = mIndex * getPageSize();
                turnToPage(mIndex + 1, 0);
                notifyUpDown(next);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (position > 0) {
                getChildAt(position - 1).requestFocus();
                notifyUpDown((mIndex - 1) * getPageSize() + position - 1);
                return true;
            } else if (mIndex > 1) {
                int previous = (mIndex - 1) * getPageSize() - 1;
                turnToPage(mIndex - 1, getPageSize() - 1);
                notifyUpDown(previous);
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the listener the position, in all the items, that focus moves to.
     */
    private void notifyUpDown(int absolutePosition) {
        if (mOnUpDownListener != null) {
            mOnUpDownListener.onUpOrDown(absolutePosition, mAdapter.getTotalSize());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setPageIndexListener(PageIndexListener pageIndexListener) {
        mPageIndexListener = pageIndexListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        mOnPageChangedListener = onPageChangedListener;
    }

    public void setOnUpDownListener(OnUpDownListener onUpDownListener) {
        mOnUpDownListener = onUpDownListener;
    }
}
