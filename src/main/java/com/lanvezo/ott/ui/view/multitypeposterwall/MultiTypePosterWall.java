package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.ui.view.multitypeposterwall.listener.BindableView;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageForwardListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.ViewBindProxy;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.GridPosterWall;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.ListPosterWall;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

import java.util.List;

/**
 * A paged poster wall. It holds the items by their position (pages not loaded yet hold no key)
 * and shows one page at a time in a grid or a list wall, its only child, which the subclass fills
 * through bindViewByType. The wall takes its page size from PosterWallParams and its pixel size
 * from its own layout: the inner wall is made after the first layout, and isInited tells when.
 */
public abstract class MultiTypePosterWall<T> extends BestvFrameLayout implements ViewBindProxy<T> {

    protected PosterWallParams posterWallParams;
    /** The items by position in all the items. */
    protected SparseArray<T> ts = new SparseArray<>();
    /** The page shown, counted from 0. */
    protected int index = 0;
    /** The number of items on the server; at least the number held. */
    protected int totalSize = 0;
    protected PosterWallType type = PosterWallType.GRID_POSTER;

    protected GridPosterWall<T> mGridPosterWall;
    protected ListPosterWall<T> mListPosterWall;
    /** The inner wall of the current type, null until the wall is laid out. */
    protected BindableView<T> bindableView;

    protected OnPageForwardListener onPageForwardListener;

    private boolean mInited = false;

    public MultiTypePosterWall(Context context, PosterWallParams posterWallParams) {
        super(context);
        this.posterWallParams = posterWallParams;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (posterWallParams == null || w <= 0 || h <= 0) {
            return;
        }
        posterWallParams.setWidth(w - getPaddingLeft() - getPaddingRight());
        posterWallParams.setHeight(h - getPaddingTop() - getPaddingBottom());
        // The list wall sizes its parts when made, so a new size needs a new one.
        if (mListPosterWall != null && mListPosterWall.getParent() == this) {
            removeView(mListPosterWall);
        }
        mListPosterWall = null;
        // Views are not added while the parent is laying out; the page is shown right after.
        post(new Runnable() {
            @Override
            public void run() {
                setPageDate();
                bindCurrentPage();
            }
        });
    }

    /**
     * Puts the inner wall of the current type in place, making it the first time. Does nothing
     * until the wall has a size.
     */
    protected void setPageDate() {
        if (posterWallParams == null || posterWallParams.getWidth() <= 0 || posterWallParams.getHeight() <= 0) {
            return;
        }
        View wallView;
        if (type == PosterWallType.LIST_POSTER) {
            if (mListPosterWall == null) {
                mListPosterWall = new ListPosterWall<>(getContext(), posterWallParams, this);
            }
            bindableView = mListPosterWall;
            wallView = mListPosterWall;
        } else {
            if (mGridPosterWall == null) {
                mGridPosterWall = new GridPosterWall<>(getContext(), posterWallParams, this);
            }
            bindableView = mGridPosterWall;
            wallView = mGridPosterWall;
        }
        if (wallView.getParent() != this) {
            removeAllViews();
            addView(wallView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mInited = true;
    }

    private void bindCurrentPage() {
        if (bindableView != null) {
            bindableView.bindView(ts, type, index);
        }
    }

    /**
     * True once the wall is laid out and shows its inner wall.
     */
    public boolean isInited() {
        return mInited;
    }

    /**
     * Switches between the grid and the list wall and shows the current page in it.
     */
    public void changeType(PosterWallType type) {
        this.type = type;
        if (mInited) {
            setPageDate();
            bindCurrentPage();
        }
    }

    /**
     * Stores the items of a page, counted from 0, from that page's first position on; a longer
     * list runs on into the pages after it. The page shown is then bound again.
     */
    public void addData(int pageIndex, List<T> items) {
        if (items == null) {
            return;
        }
        int start = pageIndex * posterWallParams.getPageSize();
        for (int i = 0; i < items.size(); i++) {
            ts.put(start + i, items.get(i));
        }
        // Callers that give no total still page over what they added.
        if (totalSize < start + items.size()) {
            totalSize = start + items.size();
        }
        bindCurrentPage();
    }

    /**
     * Removes an item; the items after it move up one position.
     */
    public void deleteItem(T item) {
        int position = ts.indexOfValue(item);
        if (position < 0) {
            return;
        }
        int deletedKey = ts.keyAt(position);
        SparseArray<T> rest = ts.clone();
        ts.clear();
        for (int i = 0; i < rest.size(); i++) {
            int key = rest.keyAt(i);
            if (key < deletedKey) {
                ts.put(key, rest.valueAt(i));
            } else if (key > deletedKey) {
                ts.put(key - 1, rest.valueAt(i));
            }
        }
    }

    /**
     * Drops all items and empties the page shown.
     */
    public void clear() {
        ts.clear();
        totalSize = 0;
        index = 0;
        bindCurrentPage();
    }

    public SparseArray<T> getListData() {
        return ts;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Sets the page to show, counted from 0; it is shown on the next notifyListDataChange.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setOnPageForwardListener(OnPageForwardListener onPageForwardListener) {
        this.onPageForwardListener = onPageForwardListener;
    }
}
