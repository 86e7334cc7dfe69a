/*
 * A RecyclerView for D-pad navigation that tracks the selected adapter position and scrolls so the
 * focused floor, or the focused cell inside it, sits at a computed offset, usually the centre.
 * Focus changes reach requestChildFocus, which calls requestChildRectangleOnScreen; that method
 * records selectedPosition, builds start and end offsets, turns them into dx and dy through
 * getChildRectangleOnScreenScrollAmount and computeScrollOffset, and then calls smoothScrollBy.
 * Programmatic jumps go through scrollToPosition, which estimates a centring offset from the
 * floor's row scaling. Smooth jumps go through TvLinearSmoothScroller, which estimates interim
 * distances from measured floor heights and can move focus to the selected floor when it stops.
 * Holding up or down sets isQuickScrolling in dispatchKeyEvent; focusSearch and getScrollState
 * read that flag, and releasing the key clears it.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.adapter.FloorBeanAdapter;
import com.lanvezo.widget.adapter.TabBeanAdapter;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.ScrollFloorView;

import java.util.List;

public class TvRecyclerView extends RecyclerView{
    /**
     * Space reserved for a floor's title. It is added to cell coordinates, subtracted from
     * centring offsets and counted once per floor when floor heights are summed.
     */
    private int itemTitleHeight;
    /**
     * Space kept above the first floor when it is focused. A value of zero or less also turns
     * cutTheOffNotShowFirstItem into a pass-through.
     */
    private int firstTitleExtra;
    /**
     * When false, every scroll aligns the leading edge of the target with the padded edge. When
     * true, targets are centred, with special cases for the first and last floors.
     */
    private boolean centerFocus;
    /**
     * Adapter position of the floor last focused or scrolled to. requestChildRectangleOnScreen,
     * scrollToPosition and smoothScrollToPosition write it, and requestFocus, key handling and
     * focusSearch read it. It can be NO_POSITION (-1) if the focused child has no adapter position
     * yet.
     */
    private int selectedPosition;

    /**
     * Read only to log the gap between successive key-down events.
     */
    private long lastKeyEventTime;
    /**
     * A non-null interceptor is what enables quick-scroll mode (see isQuickScroll).
     */
    private QuickFocusInterceptor mQuickFocusInterceptor;
    /**
     * True from the third auto-repeat of a held up or down key until the key is released or the
     * list end is reached.
     */
    private boolean isQuickScrolling = false;
    private QuickScrollListener quickScrollListener;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        /**
         * 让RecyclerView只能在item中寻找焦点
         */
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        //ViewGroup的孩子，渲染顺序是从0开始，到getChildCount()-1，如果开启这个设置，则会变为从getChildCount()-1到0.
        //如果不开启这个设置，则解决不了recylerView两个item在滑动的过程中，下一个item会盖住上一个item
        setChildrenDrawingOrderEnabled(true);
        //ViewGroup如果建立在一个空的窗体中，那么这个ViewGroup可能会毫无意义，因此，android优化了这一部分代码。
        //如果一个ViewGroup的setBackgroud设置为空，或者是透明的，那么这个ViewGroup的onDraw函数，父View就不会再进行调用
        setWillNotDraw(true);
        // Children may draw outside their own bounds and into the padding, so scaled or offset
        // floors are not cut off at the edges.
        setHasFixedSize(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(false);
        // The list itself never takes focus. Together with FOCUS_AFTER_DESCENDANTS, this routes
        // focus to the floors.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItemTitleHeight(int titleHeight) {
        itemTitleHeight = titleHeight;
    }

    public void setCenterFocus(boolean centerFocus) {
        this.centerFocus = centerFocus;
    }

    public int getItemTitleHeight() {
        return itemTitleHeight;
    }

    /**
     * Uses the last attached child, which may sit outside the visible area. An empty list returns
     * 0, which looks the same as position 0.
     */
    public int getLastVisiblePosition() {
        int itemCount = getChildCount();
        if (itemCount == 0) {
            return 0;
        } else {
            return getChildAdapterPosition(getChildAt(itemCount-1));
        }
    }

    /**
     * Same rule as getLastVisiblePosition but for the first attached child. requestFocus and
     * updateActionForInterimTarget use the result as the adapter position of child index 0.
     */
    public int getFirstVisiblePosition() {
        int itemCount = getChildCount();
        if (itemCount == 0) {
            return 0;
        } else {
            return getChildAdapterPosition(getChildAt(0));
        }
    }

    public void setFirstTitleExtra(int firstTitleExtra) {
        this.firstTitleExtra = firstTitleExtra;
    }

    public void setQuickFocusInterceptor(QuickFocusInterceptor quickFocusInterceptor) {
        this.mQuickFocusInterceptor = quickFocusInterceptor;
    }

    public void setQuickScrollListener(QuickScrollListener quickScrollListener) {
        this.quickScrollListener = quickScrollListener;
    }

    /**
     * Reports SETTLING throughout a quick scroll, even between steps. When the list itself is
     * idle, it returns the first non-idle state of a nested RecyclerView or ScrollFloorView, so
     * callers treat the whole tree as busy.
     */
    @Override
    public int getScrollState() {
        int state = super.getScrollState();
        if (isQuickScrolling) {
            state = SCROLL_STATE_SETTLING;
        }
        if (state == SCROLL_STATE_IDLE) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof RecyclerView) {
                    if (((RecyclerView) childView).getScrollState() != SCROLL_STATE_IDLE) {
                        state = ((RecyclerView) childView).getScrollState();
                        break;
                    }
                } else if (childView instanceof ScrollFloorView) {
                    if (((ScrollFloorView) childView).getScrollState() != SCROLL_STATE_IDLE) {
                        state = ((ScrollFloorView) childView).getScrollState();
                        break;
                    }
                }
            }
        }
        return state;
    }

    /**
     * Measures the rect against the padded viewport: start is its distance past the leading
     * padding edge (negative when it begins before it), and end is how far it overshoots the
     * trailing edge (positive when it sticks out). An axis the layout manager cannot scroll
     * contributes 0.
     */
    private int[] getChildRectangleOnScreenScrollAmount(Rect childRect, int targetStartOffset, int targetEndOffset) {
        int dx = 0;
        int dy = 0;
        if (getLayoutManager().canScrollHorizontally()) {
            int right = childRect.right + getPaddingRight() - getWidth();
            int lf = childRect.left - getPaddingLeft();
            dx = computeScrollOffset(lf, right, targetStartOffset, targetEndOffset);
        }
        if (getLayoutManager().canScrollVertically()) {
            // the edge of the drawable area for the focused view.
            log("getChildRectangleOnScreenScrollAmount: bottom = " + childRect.bottom +
                    " top = " + childRect.top);
            int bottom = childRect.bottom + getPaddingBottom() - getHeight();
            int top = childRect.top - getPaddingTop();
            dy = computeScrollOffset(top, bottom, targetStartOffset, targetEndOffset);
        }
        return new int[]{dx, dy};
    }

    /**
     * Content height inside the vertical padding; the centring maths uses it as the viewport size.
     */
    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getItemCount() {
        return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    /**
     * Returns the scroll distance along one axis; a positive value moves content toward the start.
     * Without centerFocus the result is start - targetStartOffset. With targetStartOffset 0, a
     * rect beginning 120 px below the padding gives 120, so its top lands on the padding edge.
     */
    private int computeScrollOffset(int start, int end, int targetStartOffset, int targetEndOffset) {
        log("computeScrollOffset start = " + start + " end = " + end +
                " offsetStart = " + targetStartOffset + " offsetEnd = " + targetEndOffset);
        int offset;
        if (!centerFocus) {
            offset = start - targetStartOffset;
        } else {
            // The rect begins inside the viewport. For example, start 500 with a centring target
            // of 300 scrolls 200, so the rect begins 300 px in.
            if (start >= 0) {
                offset = start - targetStartOffset;
            } else if (end > 0) {
                //判断当前是否为最后一个楼层
                if (getLastVisiblePosition() != getItemCount() - 1) {
                    //如果楼层高度小于屏幕的一半，会出现视图空白的bug
                    //目前处理是修正offset
                    offset = end + targetEndOffset;
                } else {
                    offset = end;
                }
            } else if (start < 0) {
                //判断当前是否为第一个楼层
                if (getFirstVisiblePosition() != 0) {
                    offset = start - targetStartOffset;
                } else {
                    offset = start;
                }
            } else if (start > 0 && (ViewCompat.canScrollHorizontally(this, -1) ||
                    ViewCompat.canScrollVertically(this, -1))) {
                //开始楼层滑出屏幕时，如果还要滑出的值小于我们与他楼层之间的空隙，直接滑出去
                if (start < targetStartOffset) {
                    offset = start - targetStartOffset;
                } else {
                    offset = targetStartOffset;
                }
            } else if (Math.abs(end) > 0 && (ViewCompat.canScrollHorizontally(this, 1) ||
                    ViewCompat.canScrollVertically(this, 1)) && Math.abs(end) < targetEndOffset) {
                offset = targetEndOffset - Math.abs(end);
            } else {
                offset = 0;
            }
        }
        return offset;
    }

    /**
     * Shrinks a centring offset by the space the floors above the selected one would not fill. The
     * space above the content is offsetStart - titleHeight - childViewTop, and each floor from
     * selectedPosition - 1 down to 1 uses up its measured height plus titleHeight. Floor 0 is
     * never counted. For example: offset 400, title 50, top 0 gives 350. With selectedPosition 2
     * and floor 1 measuring 200, 350 - 250 = 100 is left, so 300 is returned.
     */
    int cutTheOffNotShowFirstItem(int offsetStart, int childViewTop, int titleHeight) {
        if (firstTitleExtra > 0 && getAdapter() instanceof FloorBeanAdapter &&
                selectedPosition > 0) {
            FloorBeanAdapter adapter = (FloorBeanAdapter) getAdapter();
            int freeWidth = getFreeWidth();
            //作剪切：从选中楼层的上一个楼层往上减，不减第一个楼层
            int calHeight = offsetStart - titleHeight - childViewTop;
            int startPos = getSelectedPosition() - 1;
            log("cutTheOffNotShowFirstItem: aboveSpace before = " + calHeight);
            for (int i = startPos; i >= 1; i--) {
                Floor floor = adapter.getItemAtPosition(i);
                int height = FloorView.measureFloorHeight(freeWidth, floor, getContext());
                calHeight = calHeight - (height + titleHeight);
                // Once the floors above fill the space, nothing is cut and the offset is returned
                // unchanged.
                if (calHeight <= 0) {
                    break;
                }
            }
            log("cutTheOffNotShowFirstItem: aboveSpace after = " + calHeight);
            offsetStart = calHeight > 0 ? offsetStart - calHeight : offsetStart;
            return offsetStart;
        }
        return offsetStart;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (child == null) {
            return false;
        }
        selectedPosition = getChildAdapterPosition(child);
        log("requestChildRectangleOnScreen: child = " + child + " position = " + selectedPosition);
        Rect mTempRect = new Rect();
        getDecoratedBoundsWithMargins(child, mTempRect);
        int dx;
        int dy;
        if (centerFocus) {
            // A floor other than the first that holds a focused cell: the cell's frame is shifted
            // by the floor's decorated origin plus itemTitleHeight on both axes, and the cell, not
            // the whole floor, is centred.
            if (child instanceof ViewGroup && ((ViewGroup) child).getFocusedChild() != null &&
                    getChildAdapterPosition(child) != 0) {
                View cellFocusView = ((ViewGroup) child).getFocusedChild();
                //有焦点的，计算焦点框的高度
                Rect focusChildRect = new Rect(mTempRect.left + itemTitleHeight + cellFocusView.getLeft(),
                        mTempRect.top + itemTitleHeight + cellFocusView.getTop(),
                        mTempRect.left + itemTitleHeight + cellFocusView.getRight(),
                        mTempRect.top + itemTitleHeight + cellFocusView.getBottom());
                log("requestChildRectangleOnScreen: calculateHeight focusChildRect = " + focusChildRect.toShortString() +
                        " mTempRect = " + mTempRect.toShortString() +
                        " titleHeight = " + itemTitleHeight);
                //计算两个一样的offset值，强制居中
                int additionalOffset;
                //水平布局，获取没有padding值的宽度
                if (getLayoutManager().canScrollHorizontally()) {
                    // Half the leftover space becomes both margins. For example, free height 1000
                    // with a 300 px cell gives 350, so the cell sits with 350 px above and below.
                    additionalOffset = (getFreeWidth() - focusChildRect.width()) / 2;
                } else {
                    additionalOffset = (getFreeHeight() - focusChildRect.height()) / 2;
                }
                log("requestChildRectangleOnScreen: offsetStart calculateHeight before = " + additionalOffset);
                // The focused cell's top is passed in so its offset inside the floor counts
                // against the space above.
                additionalOffset = cutTheOffNotShowFirstItem(additionalOffset, cellFocusView.getTop(), itemTitleHeight);
                int offsetStart = additionalOffset;
                int offsetEnd = additionalOffset;
                log("requestChildRectangleOnScreen: offsetStart calculateHeight after = " + additionalOffset);
                int[] scrollAmount = getChildRectangleOnScreenScrollAmount(focusChildRect,
                        offsetStart, offsetEnd);
                dx = scrollAmount[0];
                dy = scrollAmount[1];
            } else {
                // With no focused cell inside it, the whole decorated floor is centred the same
                // way.
                if (getChildAdapterPosition(child) != 0) {
                    int offsetStart, offsetEnd;
                    //水平布局，获取没有padding值的宽度
                    if (getLayoutManager().canScrollHorizontally()) {
                        offsetStart = (getFreeWidth() - mTempRect.width()) / 2;
                    } else {
                        offsetStart = (getFreeHeight() - mTempRect.height()) / 2;
                    }
                    offsetEnd = offsetStart;
                    int[] scrollAmount = getChildRectangleOnScreenScrollAmount(mTempRect,
                            offsetStart, offsetEnd);
                    dx = scrollAmount[0];
                    dy = scrollAmount[1];
                } else {
                    //如果是第一个楼层，那么和他上面留出一个titiltHeight+楼层跟标题的距离
                    int offsetStart = firstTitleExtra;
                    int offsetEnd = 0;
                    int[] scrollAmount = getChildRectangleOnScreenScrollAmount(mTempRect,
                            offsetStart, offsetEnd);
                    dx = scrollAmount[0];
                    dy = scrollAmount[1];
                }
            }
        } else {
            int offsetStart, offsetEnd;
            // Zero offsets make computeScrollOffset align the leading edge exactly with the
            // padding.
            offsetStart = offsetEnd = 0;
            int[] scrollAmount = getChildRectangleOnScreenScrollAmount(mTempRect,
                    offsetStart, offsetEnd);
            dx = scrollAmount[0];
            dy = scrollAmount[1];
        }
        log("requestChildRectangleOnScreen dx = " + dx + " dy = " + dy);
        // Returns true only when a scroll actually started. Otherwise the view is just redrawn and
        // false tells the caller nothing moved.
        if (dx != 0 || dy != 0) {
            smoothScrollBy(dx, dy);
            return true;
        }

        postInvalidate();
        return false;
    }

    @Override
    public void scrollBy(int x, int y) {
        // The scroll overrides only add logging before delegating.
        log("scrollBy: x = " + x + " y = " + y);
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        log("scrollTo: x = " + x + " y = " + y);
        super.scrollTo(x, y);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        log("smoothScrollBy: dx = " + dx + " dy = " + dy);
        super.smoothScrollBy(dx, dy);
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        log("smoothScrollBy: dx = " + dx + " dy = " + dy);
        super.smoothScrollBy(dx, dy, interpolator);
    }

    /**
     * Writes to the log only while a FloorBeanAdapter is attached; lists with other adapters stay
     * silent.
     */
    private void log(String msg) {
        if (getAdapter() instanceof FloorBeanAdapter) {
            LogUtils.debug(TvRecyclerView.class.getSimpleName(), msg);
        }
    }

    /**
     * Supplies the next focus target while quick scrolling. Setting one is what turns quick-scroll
     * mode on.
     */
    public interface QuickFocusInterceptor {
        View findFocus(ViewGroup nextParent, View cur, int direction);
    }

    /**
     * Called once when a quick-scroll run begins, not on every repeated key.
     */
    public interface QuickScrollListener {
        void quickScrollStart();
    }

    private boolean isQuickScroll() {
        return mQuickFocusInterceptor != null;
    }

    /**
     * Quick scroll begins on the third auto-repeat of a held up or down key, and only if a
     * neighbouring floor exists in that direction. Reaching the first or last floor ends it, and
     * any key release ends it. The event always continues to super, so ordinary focus movement
     * still happens; focusSearch reads the flag to redirect it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            log("dispatchKeyEvent: action down duration = " +
                    (System.currentTimeMillis() - lastKeyEventTime));
            lastKeyEventTime = System.currentTimeMillis();
            if(event.getRepeatCount() >= 3 && isQuickScroll()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (getAdapter() != null && selectedPosition + 1 < getAdapter().getItemCount()) {
                        log("dispatchKeyEvent: action down quick scroll down");
                        // The guard fires the listener only on the change from not scrolling to
                        // scrolling.
                        if (!isQuickScrolling) {
                            isQuickScrolling = true;
                            if (quickScrollListener != null) {
                                quickScrollListener.quickScrollStart();
                            }
                        }
                    } else {
                        quickScrollEnd();
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (selectedPosition - 1 >= 0) {
                        log("dispatchKeyEvent: action down quick scroll up");
                        if (!isQuickScrolling) {
                            isQuickScrolling = true;
                            if (quickScrollListener != null) {
                                quickScrollListener.quickScrollStart();
                            }
                        }
                    } else {
                        quickScrollEnd();
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            log("dispatchKeyEvent: action up quick scroll isQuickScrolling = " + isQuickScrolling);
            // A release of any key clears the flag while an interceptor is set.
            if (isQuickScroll()) {
                quickScrollEnd();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void quickScrollEnd() {
        if (isQuickScrolling) {
            isQuickScrolling = false;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean ret = false;
        int firstVisiblePosition = getFirstVisiblePosition();
        if (selectedPosition >= firstVisiblePosition &&
                (selectedPosition < getItemCount() + firstVisiblePosition)) {
            View childView = getChildAt(selectedPosition - firstVisiblePosition);
            log("requestFocus: childView = " + childView +
                    " selectedPosition = " + selectedPosition +
                    " getFirstVisiblePosition() = " + firstVisiblePosition);
            if (childView != null) {
                // An already focused floor is left alone, yet the call still reports success.
                if (!childView.isFocused()) {
                    childView.requestFocus();
                }
                ret = true;
            } else {
                ret = super.requestFocus(direction, previouslyFocusedRect);
            }
        }
        log("requestFocus: " + ret);
        return ret;
    }

    @Override
    public View findFocus() {
        View focusChild = super.findFocus();
        log("findFocus: " + focusChild);
        return focusChild;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View newFocus;
        boolean isQuickScrollFocus = false;
        // Redirection applies only while the key is held in quick-scroll mode and a floor exists
        // beyond the selected one in the search direction. For example, FOCUS_UP at position 0
        // falls through to the normal search.
        if (isQuickScroll() && isQuickScrolling &&
                (direction == View.FOCUS_UP && selectedPosition > 0 ||
                direction == View.FOCUS_DOWN && selectedPosition < getAdapter().getItemCount() - 1)) {
            isQuickScrollFocus = true;
        }
        if (isQuickScrollFocus) {
            newFocus = mQuickFocusInterceptor.findFocus(this, focused, direction);
            if (newFocus == null) {
                newFocus = super.focusSearch(focused, direction);
            }
            // The interceptor or search may return a whole floor. Focus then goes to the floor's
            // playing child for a ScrollFloorView, or to the first child for another FloorView, so
            // a cell ends up focused.
            if (newFocus instanceof ScrollFloorView && ((ScrollFloorView) newFocus).getChildCount() > 0) {
                log("focusSearch: focused toChild = " + newFocus);
                newFocus = ((FloorView) newFocus).getPlayingChildView();
            } else if (newFocus instanceof FloorView && ((FloorView) newFocus).getChildCount() > 0) {
                log("focusSearch: focused toChild = " + newFocus);
                newFocus = ((FloorView) newFocus).getChildAt(0);
            }
        } else {
            newFocus = super.focusSearch(focused, direction);
        }
        log("focusSearch: focused = " + focused + " toFocus = " + newFocus + " shouldQuickScroll = " + isQuickScrollFocus);
        return newFocus;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        log("requestChildFocus: child = " + child + " focused = " + focused);
        super.requestChildFocus(child, focused);
        // RecyclerView 28 no longer routes a focus change through requestChildRectangleOnScreen,
        // which selects the focused floor and centres it.
        if (focused != null) {
            // The empty Rect is enough, since requestChildRectangleOnScreen measures the child
            // itself. A null focused view, meaning focus is being cleared, triggers no scroll.
            requestChildRectangleOnScreen(child, new Rect(), false);
        }
    }

    @Override
    public View getFocusedChild() {
        View focusView = super.getFocusedChild();
        log("getFocusedChild: " + focusView);
        return focusView;
    }

    @Override
    public void onScrollStateChanged(int state) {
        log("onScrollStateChanged = " + state);
        triggerChildScrollState(state);
        TypeChangeCellViewGroup.setIsScrolling(state != SCROLL_STATE_IDLE);
        super.onScrollStateChanged(state);
    }

    /**
     * Only attached FloorView children are told; floors recycled off screen get no state change.
     */
    private void triggerChildScrollState(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof FloorView) {
                ((FloorView)childView).onScrollStateChanged(state);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        log("onLayout");
    }

    @Override
    public void scrollToPosition(int position) {
       log("scrollToPosition: position = " + position);
        selectedPosition = position;
        if (isLayoutFrozen()) {
            return;
        }
        stopScroll();
        LayoutManager lm = getLayoutManager();
            if (lm == null) {
                Log.e("TvRecyclerView", "Cannot scroll to position a LayoutManager set. " +
                        "Call setLayoutManager with a non-null argument.");
                return;
            }
            if (lm instanceof LinearLayoutManager) {
                int offset = 0;
                Adapter adapter = getAdapter();
                if (adapter instanceof FloorBeanAdapter) {
                    // The floor's height is estimated without laying it out: six columns per row,
                    // each item width = width / 6 minus the scaled 30 px gap.
                    int space = 30;
                    int columns = 6;
                    int scaledSpace = FloorView.calculateSpace(space, getContext());
                    int itemTargetWidth = getWidth() / columns - scaledSpace;
                    FloorBeanAdapter floorBeanAdapter = (FloorBeanAdapter) adapter;
                    Floor floor = floorBeanAdapter.getItemAtPosition(position);
                    if (floor != null) {
                        List<Recommend> list = floor.getRecmds();
                        String rowScaling = floor.getRowScaling();
                        // rowScaling holds "w:h" pairs separated by commas, one per row. The row
                        // count is the first recommendation's getHeight(), capped by the number of
                        // pairs. A pair without a colon or with a non-numeric part throws from
                        // here.
                        if (!TextUtils.isEmpty(rowScaling) && list != null && !list.isEmpty()) {
                            Recommend recommend = list.get(0);
                            String[] scalings = rowScaling.split(",");

                            // Starting at -space leaves n - 1 gaps for n rows. For example: width
                            // 1920, scaled gap 20, so items are 300 wide. One pair "16:9" gives
                            // 168, so the total is -30 + 168 + 30 = 168. With height 1080 and
                            // title 50, the offset is (1080 - 168) / 2 - 50 = 406.
                            int itemFinallyHeight = -space;
                            for (int i = 0; i < recommend.getHeight() && i < scalings.length; ++i) {
                                String scaling = scalings[i];
                                String[] wh = scaling.split(":");
                                int w = Integer.parseInt(wh[0]);
                                int h = Integer.parseInt(wh[1]);
                                int height = itemTargetWidth * h / w;
                                itemFinallyHeight += height + space;
                            }
                            offset = (getHeight() - itemFinallyHeight)/2 - itemTitleHeight;
                        }
                    }
                    // The cut uses the newly stored selectedPosition with zero title and top, so
                    // the space above the floor is the whole offset.
                    offset = cutTheOffNotShowFirstItem(offset, 0, 0);
                    log("scrollToPositionL: offset = " + offset);
                } else if (adapter instanceof TabBeanAdapter) {
                    // Tabs use the first child's height as the height of every tab. The offset
                    // grows with the position until it reaches the centring limit. For example,
                    // itemHeight 80 and free height 800 give a limit of 360: position 3 gets 240,
                    // and position 6 would get 480 and is capped at 360.
                    Rect mTempRect = new Rect();
                    View child = getChildAt(0);
                    if (child != null) {
                        getDecoratedBoundsWithMargins(child, mTempRect);
                        int itemHeight = mTempRect.height();
                        int maxOffset = (getFreeHeight() - itemHeight)/2;
                        offset = position * itemHeight;
                        offset = offset <= maxOffset ? offset : maxOffset;
                    }
                }
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, offset);
            } else {
                lm.scrollToPosition(position);
            }
            // A direct jump produces no scroll-state change, so the floors are told explicitly
            // that scrolling is idle.
            triggerChildScrollState(SCROLL_STATE_IDLE);
            awakenScrollBars();
    }

    @Override
    public void smoothScrollToPosition(int position) {
        smoothScrollToPosition(position, false);
    }

    /**
     * selectedPosition is set before the scroll starts, so the scroller's offset maths and the
     * final requestFocus already refer to the target floor. With shouldFocus true, the scroller
     * requests focus once it stops.
     */
    public void smoothScrollToPosition(int floorPosition, boolean shouldFocus) {
        log("smoothScrollToPosition: floorPosition = " + floorPosition + " shouldFocus = " + shouldFocus
                + " selectedPosition = " + selectedPosition);
        if (isLayoutFrozen()) {
            Log.e("TvRecyclerView", "Cannot smooth scroll without a LayoutManager set. " +
                    "Call setLayoutManager with a non-null argument.");
            return;
        }
        if (getLayoutManager() == null) {
            Log.e("TvRecyclerView", "Cannot smooth scroll without a LayoutManager set. " +
                    "Call setLayoutManager with a non-null argument.");
            return;
        }
        selectedPosition = floorPosition;
        TvLinearSmoothScroller tvSmoothScroller = new TvLinearSmoothScroller(getContext(), shouldFocus);
        tvSmoothScroller.setTargetPosition(floorPosition);
        getLayoutManager().startSmoothScroll(tvSmoothScroller);
    }

    /**
     * onTargetFound fills mOffset and then calls calculateDx/DyToMakeVisible, which call
     * calculateDtToFit, where mOffset is applied. Without centerFocus it stays 0, so the target's
     * start aligns with the box start.
     */
    private class TvLinearSmoothScroller extends LinearSmoothScroller {
        // Temporary variable to hold the Rect
        private final Rect mTempRect = new Rect();
        private int mOffset;

        private boolean shouldFocus;

        public TvLinearSmoothScroller(Context context, boolean shouldFocus) {
            super(context);
            this.shouldFocus = shouldFocus;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            state.getTargetScrollPosition();
            int dy;
            int dx;
            if (getLayoutManager() != null && centerFocus) {
                getDecoratedBoundsWithMargins(targetView, mTempRect);
                if (TvRecyclerView.this.getChildAdapterPosition(targetView) != 0) {
                    int titleHeight;
                    if (TvRecyclerView.this.getChildAdapterPosition(targetView) == 0) {
                        titleHeight = firstTitleExtra;
                    } else {
                        titleHeight = itemTitleHeight;
                    }
                    //目标Rect实际高度为itemTitleHeight＋item自己的高度
                    log("onTargetFound: mTempRect = "+ mTempRect.height() + " titleHeight = " + titleHeight);
                    // Moving the top down by the title height leaves a rect that covers only the
                    // floor body below its title.
                    mTempRect.top += titleHeight;
                    log("onTargetFound: mTempRect = " + mTempRect.height());
                    //目标要居中需要的offset值
                    mOffset = (getLayoutManager().canScrollHorizontally() ?
                            getFreeWidth() - mTempRect.width() :
                            getFreeHeight() - mTempRect.height()) / 2;

                    //减去标题的宽高
                    mOffset -= titleHeight;
                    // The offset is corrected by the gap between the body's middle and the cell's
                    // middle, which is the body height minus the cell's top and bottom, halved.
                    // For example, body 400 and a cell spanning 0 to 200 give (400 - 0 - 200) / 2
                    // = 100. A cell spanning 20 to 380 gives 0.
                    if (targetView instanceof ViewGroup && ((ViewGroup) targetView).getChildCount() > 0) {
                        //其实cellViewGroup和cellView得到的值是一样的，因为楼层高度在他的父类里面已经处理过了
                        View cellView = ((ViewGroup) targetView).getFocusedChild();
                        if (cellView == null) {
                            cellView = ((ViewGroup) targetView).getChildAt(0);
                        }
                        if (cellView != null) {
                            Rect cellViewRect = new Rect(cellView.getLeft(), cellView.getTop(),
                                    cellView.getRight(), cellView.getBottom());
                            log("onTargetFound: " + mTempRect.height() + " - " + cellViewRect.top + " - " + cellViewRect.bottom + " = ");
                            int correctOffset = (mTempRect.height() - cellViewRect.top - cellViewRect.bottom) / 2;
                            log("onTargetFound: correctOffset = " + correctOffset);
                            mOffset += correctOffset;
                        }
                    }
                    log("onTargetFound: before cut mOffset = " + mOffset);
                    mOffset = cutTheOffNotShowFirstItem(mOffset, 0, 0);
                    log("onTargetFound: after cut mOffset = " + mOffset);
                } else {
                    // Target position 0 uses offset 0, so the first floor's start lands on the box
                    // start.
                    mOffset = 0;
                }
            }

            dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());

            // The straight-line distance over both axes sets the deceleration time. The signs are
            // flipped because the Dt values say how far the view must move, and the scroll runs
            // opposite to that. A zero time leaves the action untouched.
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = calculateTimeForDeceleration(distance);
            log("onTargetFound: dy = " + dy + " targetPosition " + getTargetPosition());
            if (time > 0) {
                action.update(-dx, -dy, time, mLinearInterpolator);
            }
        }


        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Ignores the end edges and the snap preference: the view start is always placed
            // mOffset past the box start, with mOffset 0 for plain alignment.
            return boxStart - viewStart + mOffset;
        }

        //默认的算法滑动一个楼层总是有点慢，并且在楼层和楼层之间的跳动感很强， 自己算法修改一下
        @Override
        protected int calculateTimeForScrolling(int dx) {
            int time;
                // Time in ms is ceil(|dx| * 11 / densityDpi). For example, 1080 px at 320 dpi
                // gives ceil(37.125) = 38 ms. The speed and the base-class time are computed only
                // for the log.
                time = (int) Math.ceil(Math.abs(dx) * (11f / TvRecyclerView.this
                        .getContext().getResources().getDisplayMetrics().densityDpi));
                float speed = super.calculateSpeedPerPixel(TvRecyclerView.this.getResources().getDisplayMetrics());
                log("calculateTimeForScrolling: normal speed = " + speed
                        + " nomal time = " + super.calculateTimeForScrolling(dx) + " my time = " + time);
            return time;
        }

        /**
         * Called by {@link #onSeekTargetStep(int, int, RecyclerView.State, Action)} whenever there is an
         * existing target position and the scroller needs to be updated. Calculates a new
         * position that is on the way and updates the action accordingly.
         *
         * @param action LayoutManager.SmoothScroller.Action object that holds the new action.
         */
        @Override
        protected void updateActionForInterimTarget(Action action) {
            if (getAdapter() instanceof FloorBeanAdapter) {
                FloorBeanAdapter adapter = (FloorBeanAdapter) getAdapter();
                int firstVisibleChildPosition = getFirstVisiblePosition();
                int position = getTargetPosition();
                final int direction;
                if (position > firstVisibleChildPosition) {
                    direction = 1;
                } else {
                    direction = -1;
                }
                int distance = 0;
                Rect rect = new Rect();
                View child = TvRecyclerView.this.getChildAt(0);
                TvRecyclerView.this.getDecoratedBoundsWithMargins(child, rect);
                // The estimate starts at the first child's top. For example, with top -100 and a
                // target two floors below, each 300 high with a 50 px title: -100 + 350 + 350 =
                // 600 px. Position 0 adds only firstTitleExtra.
                distance = rect.top;
                int freeWidth = getFreeWidth();
                // 从第一个可见楼层逐个累加楼层高度，直到目标楼层
                for (int i = firstVisibleChildPosition + direction;; i+= direction) {
                    Floor floor = adapter.getItemAtPosition(i);
                    int height = FloorView.measureFloorHeight(freeWidth, floor, getContext());
                    int sub = i == 0 ? firstTitleExtra: itemTitleHeight + height;
                    sub = direction * sub;
                    distance += sub;
                    if (i == position) {
                        break;
                    }
                }
                // mInterimTargetDx and mInterimTargetDy are the base scroller's own fields.
                // Setting them keeps its later interim steps consistent with the action issued
                // here.
                mInterimTargetDx = 0;
                mInterimTargetDy = distance;
                log("updateActionForInterimTarget: mInterimTargetDy = " + mInterimTargetDy);
                int time = calculateTimeForScrolling(distance);
                action.update(mInterimTargetDx, mInterimTargetDy, time, mLinearInterpolator);
            } else {
                super.updateActionForInterimTarget(action);
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            Log.d("TvRecyclerView", "onStop: shouldFocus = " + shouldFocus);
            // requestFocus() ends up in the overridden requestFocus(int, Rect), which focuses the
            // floor at selectedPosition. The flag is cleared so focus is requested only once.
            if (shouldFocus) {
                TvRecyclerView.this.requestFocus();
                shouldFocus = false;
            }
        }
    }
}
