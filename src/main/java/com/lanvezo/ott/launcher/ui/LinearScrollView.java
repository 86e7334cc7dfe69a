/*
 * Builds one page per tab from an adapter into an inner vertical LinearLayout, and shows one page
 * at a time by moving that layout with translationY. When focus lands inside another page,
 * requestChildFocus finds that page's index and scrollToPage animates the layout up by the summed
 * heights of the pages above it. Listeners get onScrollStart when a slide begins, then the page
 * index and onScrollEnd when it ends. setAdapter links the adapter and the view both ways, so the
 * adapter's notifyDataSetChanged rebuilds or rebinds the pages here.
 */
package com.lanvezo.ott.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical pager of the all-categories page: one page per tab, stacked with a gap, showing one
 * page at a time. When focus moves into another page, the view slides to that page and tells its
 * listeners (scroll start and end, new page index).
 */
public class LinearScrollView extends FrameLayout {

    /**
     * Length in milliseconds of each page slide.
     */
    private static final int SCROLL_DURATION_MSEC = 300;

    public interface OnPageIndexChangedListener {
        void onPageIndexChanged(int index);
    }

    public interface OnScrollStateChangedListener {
        void onScrollStart();

        void onScrollEnd();
    }

    /**
     * Makes the page views: createView builds a page, onBindViewHolder fills it (it gets the
     * page's only child when the page is a wrapper with one child). It keeps the tabs and, by tab
     * code, their cells' data, and forwards the cells' click, focus and hover events to the
     * listeners set on it.
     */
    public abstract static class LinearScrollViewAdapter implements View.OnClickListener,
            View.OnFocusChangeListener, View.OnHoverListener {
        /**
         * pageHeight plus pageGap also stands in for a page's height in pageOffset while that page
         * is not yet measured.
         */
        protected final int pageWidth;
        protected final int pageHeight;
        protected final int pageGap;
        protected List<TabBean> tabBeans = new ArrayList<>();
        /**
         * Keyed by tab code. setTabBean clears it and addCellDataBeans fills it.
         */
        protected Map<String, List<CellDataBean>> cellDataBeanListMap = new HashMap<>();
        private long mDateUpdateTime;
        private View.OnClickListener mOnClickListener;
        private View.OnFocusChangeListener mOnFocusChangeListener;
        private View.OnHoverListener mOnHoverListener;
        /**
         * Set only by LinearScrollView.setAdapter, so notifyDataSetChanged does nothing before the
         * adapter is attached.
         */
        private LinearScrollView mScrollView;

        public LinearScrollViewAdapter(int pageWidth, int pageHeight, int pageGap) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.pageGap = pageGap;
        }

        public abstract View createView(ViewGroup parent, int position);

        public abstract void onBindViewHolder(View view, int position);

        public int getItemCount() {
            return tabBeans.size();
        }

        public TabBean getItemAtIndex(int index) {
            return index >= 0 && index < tabBeans.size() ? tabBeans.get(index) : null;
        }

        /**
         * New pages; their data is cleared until addCellDataBeans brings it.
         */
        public void setTabBean(List<TabBean> tabs, long updateUiTime) {
            // A copy is taken, so later changes to the caller's list do not change the pages; null
            // gives no pages.
            tabBeans = tabs == null ? new ArrayList<TabBean>() : new ArrayList<>(tabs);
            cellDataBeanListMap.clear();
            mDateUpdateTime = updateUiTime;
            notifyDataSetChanged();
        }

        /**
         * The version time of the layout shown, 0 before any.
         */
        public long getDateUpdateTime() {
            return mDateUpdateTime;
        }

        public void addCellDataBeans(String tabCode, List<CellDataBean> cellDataBeans) {
            // Sends no notification; call notifyDataSetChanged afterwards to bind the pages with
            // the new data.
            cellDataBeanListMap.put(tabCode, cellDataBeans);
        }

        public void notifyDataSetChanged() {
            if (mScrollView != null) {
                mScrollView.onDataSetChanged();
            }
        }

        public void setItemOnClickListener(View.OnClickListener listener) {
            mOnClickListener = listener;
        }

        public void setItemOnFocusChangeListener(View.OnFocusChangeListener listener) {
            mOnFocusChangeListener = listener;
        }

        public void setItemHoverChangeListener(View.OnHoverListener listener) {
            mOnHoverListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Without a listener this returns false, so the hover event is left for normal
            // handling.
            return mOnHoverListener != null && mOnHoverListener.onHover(v, event);
        }
    }

    private final LinearLayout mContent;
    private LinearScrollViewAdapter mAdapter;
    private OnPageIndexChangedListener mOnPageIndexChangedListener;
    private OnScrollStateChangedListener mOnScrollStateChangedListener;
    private int mPageIndex;
    private ValueAnimator mScrollAnimator;

    public LinearScrollView(Context context) {
        this(context, null);
    }

    public LinearScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        // The content wraps its full height and can be taller than this frame; only its
        // translationY decides which page shows.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClipChildren(true);
    }

    public void setAdapter(LinearScrollViewAdapter adapter) {
        if (mAdapter != null) {
            // Unlink the old adapter so its later notifications no longer rebuild this view.
            mAdapter.mScrollView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mScrollView = this;
        }
        // Pages are built at once; a null adapter counts as 0 pages and removes them all.
        onDataSetChanged();
    }

    public void setOnPageIndexChangedListener(OnPageIndexChangedListener listener) {
        mOnPageIndexChangedListener = listener;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mOnScrollStateChangedListener = listener;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * Pages are built again when their number changed; existing pages are bound again.
     */
    private void onDataSetChanged() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        // If the count is unchanged, the existing page views are kept and only bound again.
        if (mContent.getChildCount() != count) {
            mContent.removeAllViews();
            for (int i = 0; i < count; i++) {
                mContent.addView(mAdapter.createView(mContent, i));
            }
            // The current page is kept when it still exists; otherwise the view returns to the
            // first page at the top.
            if (mPageIndex >= count) {
                mPageIndex = 0;
                mContent.setTranslationY(0);
            }
        }
        for (int i = 0; i < count; i++) {
            View page = mContent.getChildAt(i);
            View target = page;
            // For example, a FrameLayout page holding one grid is bound through the grid, not the
            // frame.
            if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() == 1) {
                target = ((ViewGroup) page).getChildAt(0);
            }
            mAdapter.onBindViewHolder(target, i);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // super runs first so normal focus tracking happens before any page change. A slide starts
        // only when the page differs from the current one.
        super.requestChildFocus(child, focused);
        int page = findPageOf(focused);
        if (page >= 0 && page != mPageIndex) {
            scrollToPage(page);
        }
    }

    private int findPageOf(View view) {
        View current = view;
        // Walks up the parents to the direct child of mContent. It returns -1 when the focused
        // view is not inside any page.
        while (current != null && current.getParent() instanceof View) {
            if (current.getParent() == mContent) {
                return mContent.indexOfChild(current);
            }
            current = (View) current.getParent();
        }
        return -1;
    }

    private int pageOffset(int page) {
        int offset = 0;
        for (int i = 0; i < page && i < mContent.getChildCount(); i++) {
            View child = mContent.getChildAt(i);
            // With pageHeight 560 and pageGap 40, unmeasured pages count 600 each, so page 2 sits
            // 1200 pixels down.
            offset += child.getHeight() > 0 ? child.getHeight() : mAdapter.pageHeight + mAdapter.pageGap;
        }
        return offset;
    }

    private void scrollToPage(final int page) {
        if (mScrollAnimator != null) {
            // Listeners are removed before cancel because cancel also calls onAnimationEnd.
            // Without this, the abandoned slide would report its old page and an extra
            // onScrollEnd.
            mScrollAnimator.removeAllListeners();
            mScrollAnimator.cancel();
        }
        // The index changes when the slide starts, so getPageIndex already returns the target page
        // while listeners hear of it only at the end.
        mPageIndex = page;
        if (mOnScrollStateChangedListener != null) {
            mOnScrollStateChangedListener.onScrollStart();
        }
        // The slide starts from the current translation, so an interrupted slide carries on from
        // where it stopped.
        mScrollAnimator = ValueAnimator.ofFloat(mContent.getTranslationY(), -pageOffset(page));
        mScrollAnimator.setDuration(SCROLL_DURATION_MSEC);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContent.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnPageIndexChangedListener != null) {
                    mOnPageIndexChangedListener.onPageIndexChanged(page);
                }
                if (mOnScrollStateChangedListener != null) {
                    mOnScrollStateChangedListener.onScrollEnd();
                }
            }
        });
        mScrollAnimator.start();
    }
}
