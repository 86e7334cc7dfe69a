/*
 * Lays a floor's cells out on a column/row grid and scrolls it horizontally with an animated
 * offset that follows focus. Moving focus to a child calls scrollToChild, which starts
 * FloorScroller from the current offset. computeScroll then copies the scroller's x into
 * scrollOffset and requests layout, and onLayout places every child shifted left by that offset.
 * When a layout lands on the scroller's final x, the idle state is reported once to the listener,
 * but only after a settling phase was entered. Key presses are consumed while an animation runs.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;

public class ScrollFloorView extends FloorView<Floor> {
    private static final String TAG = "XyScrollFloorView";

    /**
     * 当前滚动距离
     */
    private int scrollOffset = 0;

    private final FloorScroller mFloorScroller;

    /**
     * Last non-settling state passed to setScrollState; getScrollState reports from the scroller,
     * not from this field.
     */
    private int scrollState;

    private OnScrollStateChangeListener onScrollStateChangeListener;
    /**
     * Set when settling begins and cleared once idle is reported, so the listener hears one idle
     * per scroll and none for layouts without a scroll.
     */
    private boolean shouldNotifyItemScrollIdle = false;

    public ScrollFloorView(Context context) {
        this(context, null);
    }

    public ScrollFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFloorScroller = new FloorScroller(context);
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Positions come from each child's grid cell, scaled by column width plus spacing and shifted
     * by the scroll offset.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int xOffset = scrollOffset;
        int finalX = mFloorScroller.getFinalX();
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View view = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();

            // With itemWidth 400, spacing 30, offset 0 and column 2 spanning one column: left = 2
            // * 430 + 15 = 875, right = 875 + 430 - 30 = 1275, a 400 px cell.
            final int left = layoutParams.getLeft() * (itemWidth + space) + space / 2 - xOffset;
            final int right = left + layoutParams.getCellWidth() * (itemWidth + space) - space;

            int top = 0;
            int height = 0;
            // Rows above the cell add their heights plus spacing to top; spanned rows add their
            // heights plus the gaps between them. E.g. row 1 spanning 2 rows with heights 200,
            // 300, 300 and spacing 30 gives top 230 and height 630.
            for (int j = 0; j < layoutParams.getTop() + layoutParams.getCellHeight(); j++) {
                if (j < layoutParams.getTop()) {
                    top += itemHeights[j];
                    top += space;
                } else if (j == layoutParams.getTop()) {
                    height = itemHeights[j];
                } else if (j < layoutParams.getTop() + layoutParams.getCellHeight()) {
                    height += itemHeights[j];
                    height += space;
                }
            }

            view.layout(left, top, right, top + height);
        }

        Log.d(TAG, "onLayout: currentOffset = " + xOffset + " scrollOffset = " + scrollOffset + " finalX = " + finalX);
        // finalX stays at the last scroll target, so any layout at that offset reports idle;
        // setScrollState only notifies if a scroll was started.
        if (xOffset == finalX) {
            setScrollState(RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * computeScrollOffset also advances the scroller, and returns true while a scroll is still
     * moving, so keys are swallowed until it ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //滚动未结束时消费按键事件
        if (mFloorScroller.computeScrollOffset()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * At the first child moving left, or the last child moving right, focus stays on the current
     * view instead of leaving the floor. A focused view that is not a direct child has index -1,
     * which also blocks leftward search.
     */
    @Override
    public android.view.View focusSearch(android.view.View focused, final int direction) {
        boolean canFind = true;
        int index = indexOfChild(focused);

        if (direction == FOCUS_LEFT) {
            canFind = index > 0;
        } else if (direction == FOCUS_RIGHT) {
            canFind = index < getChildCount() - 1;
        }

        if (canFind) {
            return super.focusSearch(focused, direction);
        }

        return focused;
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener onScrollStateChangeListener) {
        this.onScrollStateChangeListener = onScrollStateChangeListener;
    }

    /**
     * Settling while the scroller is running, idle otherwise.
     */
    public int getScrollState() {
        return mFloorScroller.isFinished() ? RecyclerView.SCROLL_STATE_IDLE : RecyclerView.SCROLL_STATE_SETTLING;
    }

    /**
     * Reduces the offset by the child's width plus half the spacing on each side (400 + 15 + 15 =
     * 430), and only if the offset stays non-negative; otherwise it is left unchanged.
     */
    @Override
    protected void decreaseOffset(TypeChangeCellViewGroup childView) {
        Rect rect = new Rect(childView.getLeft() - space / 2, childView.getTop(), childView.getRight() + space / 2, childView.getBottom());
        if (scrollOffset - rect.width() >= 0) {
            scrollOffset -= rect.width();
        }

        LogUtils.debug(TAG, "decreaseOffset = " + scrollOffset + " rect = " + rect.toShortString());
    }

    /**
     * The scroll starts before focus is handed on, so the animation begins from the offset in
     * effect right now.
     */
    @Override
    public void requestChildFocus(android.view.View child, android.view.View focused) {
        if (child != null) {
            scrollToChild(child);
        }

        super.requestChildFocus(child, focused);
    }

    /**
     * The visible window is [scrollOffset, scrollOffset + view width] in unscrolled grid
     * coordinates. Middle children keep one extra column visible on both sides, the first child
     * aligns its left edge or keeps one column after it, and the last child keeps one column
     * before it or aligns its right edge.
     */
    private void scrollToChild(android.view.View child) {
        int deltaX = 0;
        Rect rect = getChildRectWithMargin(child);

        //第一个和最后一个item单独计算滚动距离
        if (indexOfChild(child) <= 0) {
            // A first child to the left of the window scrolls back so its left edge starts the
            // window.
            if (scrollOffset > rect.left) {
                deltaX = rect.left - scrollOffset;
                Log.d(TAG, "scrollToChild: scrollOffset = " + scrollOffset + " rect.left - getLeft() = " + rect.left + " - " + getLeft());
            } else if ((scrollOffset + getRight() - getLeft()) < (rect.right + space + itemWidth)) {
                deltaX = rect.right + space + itemWidth - (scrollOffset + getRight() - getLeft());
                Log.d(TAG, "scrollToChild: scrollOffset = " + scrollOffset + " rect.right - getRight() = " + rect.right + " - " + getRight());
            }
        } else if (indexOfChild(child) >= getChildCount() - 1) {
            // For the last child, the preceding column must stay visible on the left, and its own
            // right edge must end the window.
            if (scrollOffset > rect.left - space - itemWidth) {
                deltaX = rect.left - scrollOffset - space - itemWidth;
                Log.d(TAG, "scrollToChild: scrollOffset = " + scrollOffset + " rect.left - getLeft() = " + rect.left + " - " + getLeft());
            } else if ((scrollOffset + getRight() - getLeft()) < rect.right) {
                deltaX = rect.right - (scrollOffset + getRight() - getLeft());
                Log.d(TAG, "scrollToChild: scrollOffset = " + scrollOffset + " rect.right - getRight() = " + rect.right + " - " + getRight());
            }
        } else if (scrollOffset > rect.left - space - itemWidth) {
            // Example: itemWidth 400, spacing 30, width 1290, offset 0, child at column 3: rect
            // 1290..1720; 0 + 1290 < 1720 + 430, so dx = 2150 - 1290 = 860.
            deltaX = rect.left - scrollOffset - space - itemWidth;
            Log.d(TAG, "scrollToChild: scrollOffset = " + scrollOffset + " rect.left - getLeft() = " + rect.left + " - " + getLeft());
        } else if ((scrollOffset + getRight() - getLeft()) < (rect.right + space + itemWidth)) {
            deltaX = rect.right + space + itemWidth - (scrollOffset + getRight() - getLeft());
            Log.d(TAG, "scrollToChild: scrollOffset = " + scrollOffset + " rect.right - getRight() = " + rect.right + " - " + getRight());
        }

        // Any running scroll is dropped and a 300 ms scroll starts from the current offset; the
        // invalidate makes the view call computeScroll, which drives the animation.
        if (deltaX != 0) {
            Log.d(TAG, "scrollToChild: dx = " + deltaX);
            mFloorScroller.forceFinished(true);
            mFloorScroller.abortAnimation();
            setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
            mFloorScroller.startScroll(scrollOffset, 0, deltaX, 0, 300);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    /**
     * Only left and right are filled; they span whole columns including the full spacing, without
     * the scroll offset.
     */
    private Rect getChildRectWithMargin(android.view.View child) {
        Rect rect = new Rect();
        ScrollFloorView.LayoutParams layoutParams = (ScrollFloorView.LayoutParams) child.getLayoutParams();
        rect.left = layoutParams.getLeft() * (itemWidth + space);
        rect.right = (layoutParams.getLeft() + layoutParams.getCellWidth()) * (itemWidth + space);

        return rect;
    }

    /**
     * Each frame moves scrollOffset to the scroller's x and relayouts; requestLayout leads to
     * another draw, and so to the next call.
     */
    @Override
    public void computeScroll() {
        if (!mFloorScroller.isFinished()) {
            mFloorScroller.computeScrollOffset();
            scrollOffset = mFloorScroller.getCurrX();
            requestLayout();
        } else if (shouldNotifyItemScrollIdle && scrollOffset != mFloorScroller.getFinalX()) {
            // If a scroll is flagged but finished short of its target, the offset snaps to the
            // final x so onLayout can report idle.
            mFloorScroller.forceFinished(true);
            scrollOffset = mFloorScroller.getFinalX();
            requestLayout();
        }
    }

    /**
     * SETTLING only arms the notification and does not change the stored state; any other state is
     * stored and, if armed, sent once to the listener.
     */
    public void setScrollState(int scrollState) {
        Log.d(TAG, "setScrollState: scrollState = " + scrollState + " is state changed = " + (this.scrollState != scrollState));
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            shouldNotifyItemScrollIdle = true;
        } else {
            this.scrollState = scrollState;
            if (onScrollStateChangeListener != null && shouldNotifyItemScrollIdle) {
                onScrollStateChangeListener.onScrollStateChange(this.scrollState);
                shouldNotifyItemScrollIdle = false;
            }
        }
    }

    /**
     * A Scroller with linear interpolation that marks itself finished as soon as the current x
     * equals the final x.
     */
    private class FloorScroller extends Scroller {

        public FloorScroller(Context context) {
            this(context, new LinearInterpolator());
        }

        public FloorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public boolean computeScrollOffset() {
            boolean ret = super.computeScrollOffset();

            //滚动到终点时立即强制结束
            if (getCurrX() == getFinalX()) {
                // Once finished, isFinished turns true, so computeScroll and onKeyDown stop
                // treating the scroll as running.
                forceFinished(true);
            }

            return ret;
        }
    }

    public interface OnScrollStateChangeListener {
        void onScrollStateChange(int state);
    }
}
