/*
 * Shows one floor as a grid of cells, built from a Floor bean's recommends. bindFloorBean stores
 * the bean and the caller's maps, then addViewByCell makes child i show recommend i and registers
 * cells by video code. onMeasure turns the screen width into a column width and gap, and the
 * bean's row ratios into per-row heights. measureChildren reads those to size each cell by its
 * grid span. The floor never takes focus itself: it hands focus to the playing channel's cell, a
 * remembered cell or the first one, draws the focused cell last, and forwards each cell's click
 * and focus events to the item listeners.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.PluginState;
import com.lanvezo.widget.live.JxScheduleWrapper;
import com.lanvezo.widget.utils.PatternUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FloorView<T extends Floor> extends ViewGroup implements View.OnClickListener,
        View.OnFocusChangeListener, FloorViewInterface<T> {
    /**
     * Set by bindFloorBean; until then onMeasure keeps the default size and both focus lookups
     * return -1.
     */
    protected T floorBean;
    /**
     * These maps are the caller's own instances, held by reference, so entries that addViewByCell
     * puts into mLiveMap and mCategoryMap are visible to the caller.
     */
    protected Map<String, PluginState> mPluginMap;
    /**
     * Keyed by video code; the weak references let cells be collected while still listed.
     */
    protected HashMap<String, WeakReference<TypeChangeCellViewGroup>> mLiveMap;
    protected HashMap<String, WeakReference<TypeChangeCellViewGroup>> mCategoryMap;
    protected HashMap<String, JxChannel> mChannelBeans;
    protected HashMap<String, JxCategory> mCategoryBeans;
    /**
     * Pixel column width and gap, recomputed on every onMeasure and read by measureChildren.
     */
    protected int itemWidth;
    protected int space;
    /**
     * One pixel height per floor row, rebuilt in onMeasure; measureChildren indexes it by each
     * cell's row span.
     */
    protected int[] itemHeights;
    protected View.OnFocusChangeListener itemFocusListener;
    protected View.OnClickListener itemClickListener;
    protected TypeChangeCellViewGroup.ProgramInterface programInterface;
    protected IGuideVideoViewManager mGuideVideoViewManager;
    /**
     * Read by findLastFocusRecommendView, which clears it on every call.
     */
    private FocusSearchInterceptor focusSearchInterceptor;

    public FloorView(Context context) {
        this(context, null);
    }

    public FloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The floor never takes focus, so focus requests go to the cells. Clipping is off so cells
        // can draw past the floor bounds, and custom drawing order turns on getChildDrawingOrder.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Without a bound floor the default size stands; otherwise the height comes from the rows
        // and ignores the height spec.
        if (null != floorBean) {
            int itemHeight;
            int space = 30;
            int screenColumn = 6;
            // The gap scales from a 30 px base at 1920 wide, e.g. 30 * 1280 / 1920 = 20 on a 1280
            // screen.
            this.space = calculateSpace(space, getContext());

            // With 1920 width and a 30 gap: 1920 / 6 - 30 = 290 per column.
            itemWidth = calculateItemWidth(width, screenColumn, this.space);

            // Starting at minus one gap cancels the gap added after the last row, so two rows of
            // 163 give -30 + 193 + 193 = 356.
            int heightTmp = -space;
            itemHeights = new int[floorBean.getRow()];
            for (int i = 0; i < floorBean.getRow(); i++) {
                itemHeight = getItemHeightByRow(i);
                itemHeights[i] = itemHeight;
                heightTmp += itemHeight + space;
            }
            height = heightTmp;
        }

        setMeasuredDimension(width, height);
        // Passes raw pixel sizes; the override below ignores its arguments and builds EXACTLY
        // specs per cell.
        measureChildren(width, height);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        View child;
        LayoutParams lp;
        int height, cellWidth, width, i;
        for (int j = 0; j < getChildCount(); j++) {
            height = 0;
            child = getChildAt(j);
            lp = (LayoutParams) child.getLayoutParams();
            cellWidth = lp.getCellWidth();
            width = cellWidth * (itemWidth + space) - space;
            // Sums the rows from top to top + cellHeight - 1, adding a gap with each row after the
            // first. Rows [163, 163] spanning 2 give 163 + 163 + 30 = 356. top + cellHeight must
            // not exceed the row count, since itemHeights has one entry per row.
            for (i = 0; i < (lp.getTop() + lp.getCellHeight()); i++) {
                if (i == lp.getTop()) {
                    height = itemHeights[i];
                } else if (i < lp.getTop() + lp.getCellHeight()) {
                    height += itemHeights[i];
                    height += space;
                }
            }

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Gives the same floor height without a view instance, and returns 0 when rowScaling is empty
     * or lists fewer ratios than rows. Two 16:9 rows at a 1920 width and screen give -30 + 163 +
     * 30 + 163 + 30 = 356.
     */
    public static int measureFloorHeight(int maxWidth, Floor floorBean, Context context) {
        int space = 30;
        int screenColumn = 6;
        int realSpace = calculateSpace(space, context);

        int itemWidth = maxWidth / screenColumn - realSpace;
        int heightTmp = -space;
        for (int i = 0; i < floorBean.getRow(); i++) {
            String rowScaling = floorBean.getRowScaling();
            if (TextUtils.isEmpty(rowScaling)) {
                heightTmp = 0;
                break;
            }

            String[] rowItemScale = rowScaling.split(",");
            if (rowItemScale.length <= i) {
                heightTmp = 0;
                break;
            }

            String itemScale = rowItemScale[i];
            String[] scale = itemScale.split(":");
            // Each entry is width:height; a non-numeric part makes parseInt throw
            // NumberFormatException.
            int scaleWidth = Integer.parseInt(scale[0]);
            int scaleHeight = Integer.parseInt(scale[1]);
            heightTmp = heightTmp + (itemWidth * scaleHeight / scaleWidth) + space;
        }

        return heightTmp;
    }

    /**
     * Reads this row's width:height entry from the comma-separated rowScaling and scales itemWidth
     * by it; a missing string or entry gives a 0 height.
     */
    private int getItemHeightByRow(int row) {
        String rowScaling = floorBean.getRowScaling();
        int height = 0;
        int scaleHeight;
        int width;
        if (!TextUtils.isEmpty(rowScaling)) {
            String[] rowItemScale = rowScaling.split(",");
            if (rowItemScale.length > row) {
                String itemScale = rowItemScale[row];
                String[] scale = itemScale.split(":");
                width = Integer.parseInt(scale[0]);
                scaleHeight = Integer.parseInt(scale[1]);
                height = calculateItemHeight(itemWidth, width, scaleHeight);
            }
        }
        return height;
    }

    private int calculateItemHeight(int itemWidth, int width, int scaleHeight) {
        // Integer division truncates: 16:9 on a 290 column gives 9 * 290 / 16 = 2610 / 16 = 163.
        return scaleHeight * itemWidth / width;
    }

    protected int calculateItemWidth(int width, int screenColumn, int space) {
        return width / screenColumn - space;
    }

    public static int calculateSpace(int space, Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Multiplying before dividing keeps integer precision.
        return space * screenWidth / 1920;
    }

    @Override
    public void bindFloorBean(T floorBean,
                              Map<String, PluginState> pluginMap,
                              HashMap<String, WeakReference<TypeChangeCellViewGroup>> liveMap,
                              HashMap<String, WeakReference<TypeChangeCellViewGroup>> categoryMap,
                              HashMap<String, JxChannel> channelBeans,
                              HashMap<String, JxCategory> categoryBeans) {
        this.floorBean = floorBean;
        this.mPluginMap = pluginMap;
        this.mLiveMap = liveMap;
        this.mCategoryMap = categoryMap;
        this.mChannelBeans = channelBeans;
        this.mCategoryBeans = categoryBeans;

        // addViewByCell reads every field set above, so they must be assigned first.
        addViewByCell();
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Matches children to recommends by index. Existing cells are rebound in place, missing ones
     * are created, and surplus ones are removed from the end, so after the call child i shows
     * recommend i.
     */
    protected void addViewByCell() {
        List<Recommend> recommends = floorBean.getRecmds();

        if (null == recommends) {
            return;
        }

        TypeChangeCellViewGroup minLeftTopView = null;
        int lastLeft = -1;
        int lastTop = -1;
        Recommend recommendBean;
        TypeChangeCellViewGroup layoutView;
        Object[] objects;
        LayoutParams layoutParams;
        PluginState pluginState;
        String videoCode = null;
        int videoType = 0;
        // The focused index is captured before rebinding, because cells may be removed below; only
        // non-zero floor types restore focus afterwards.
        boolean isAiFloor = floorBean.getType() != 0;
        boolean isChildFocus = getFocusedChild() != null;
        int focusChildIndex = -1;
        if (isAiFloor && isChildFocus) {
            focusChildIndex = indexOfChild(getFocusedChild());
        }

        for (int i = 0, size = recommends.size(); i < size; i++) {
            recommendBean = recommends.get(i);
            layoutView = (TypeChangeCellViewGroup) getChildAt(i);
            videoCode = null;
            videoType = 0;
            // Only the first item's URI sets the video code and type; a null parse result leaves
            // them null and 0.
            if (recommendBean.getItems().size() > 0) {
                objects = PatternUtils.parse(recommendBean.getItems().get(0).getUri());
                if (null != objects) {
                    videoCode = (String) objects[0];
                    videoType = (Integer) objects[1];
                }
            }

            if (null == layoutView) {
                // Only a newly created cell receives programInterface; reused cells keep the one
                // they were given at creation.
                layoutView = new TypeChangeCellViewGroup(getContext());
                layoutView.setProgramDataHolderInterface(programInterface);
                if (null != layoutView) {
                    layoutView.setOnFocusChangeListener(this);
                    layoutView.setOnClickListener(this);
                    // Position and span come from the recommend in grid units; measureChildren
                    // turns them into pixels.
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.setLeft(recommendBean.getLeft());
                    layoutParams.setTop(recommendBean.getTop());
                    layoutParams.setCellWidth(recommendBean.getWidth());
                    layoutParams.setCellHeight(recommendBean.getHeight());
                    layoutView.setLayoutParams(layoutParams);
                    addView(layoutView);
                }
            } else {
                layoutParams = (LayoutParams) layoutView.getLayoutParams();
                layoutParams.setLeft(recommendBean.getLeft());
                layoutParams.setTop(recommendBean.getTop());
                layoutParams.setCellWidth(recommendBean.getWidth());
                layoutParams.setCellHeight(recommendBean.getHeight());
            }

            // Tracks the cell treated as top-left. It is replaced when a recommend lies further
            // left or higher, e.g. (2,0) followed by (0,1) switches, because 0 < 2.
            if (null == minLeftTopView) {
                minLeftTopView = layoutView;
                lastLeft = recommendBean.getLeft();
                lastTop = recommendBean.getTop();
            } else if (lastLeft > recommendBean.getLeft()
                    || lastTop > recommendBean.getTop()) {
                minLeftTopView = layoutView;
                lastLeft = recommendBean.getLeft();
                lastTop = recommendBean.getTop();
            }

            // Type 1 cells are registered in mLiveMap and type 2 in mCategoryMap under their video
            // code; a later cell with the same code overwrites the entry.
            if (null != mLiveMap && null != videoCode && videoType == 1) {
                mLiveMap.put(videoCode, new WeakReference<>(layoutView));
            }

            if (null != mCategoryMap && null != videoCode && videoType == 2) {
                mCategoryMap.put(videoCode, new WeakReference<>(layoutView));
            }

            // Reset on each pass so a reused cell does not keep a previous recommend's plugin
            // state.
            pluginState = null;
            if (null != mPluginMap) {
                pluginState = mPluginMap.get(recommendBean.getUniqueCode());
            }
            layoutView.setPluginState(pluginState);
            // The same type rules choose the schedule bean; otherwise null clears any bean left
            // from an earlier binding.
            if (null != videoCode && videoType == 1 && null != mChannelBeans) {
                layoutView.setJXBean(JxScheduleWrapper.updateDetailChannel(mChannelBeans.get(videoCode)), false);
            } else if (null != videoCode && videoType == 2 && null != mCategoryBeans) {
                layoutView.setJXBean(JxScheduleWrapper.updateDetailCategroy(mCategoryBeans.get(videoCode)), false);
            } else {
                layoutView.setJXBean(null, false);
            }

            layoutView.setGuideVideoViewManager(mGuideVideoViewManager);
            layoutView.setFloorType(floorBean.getType());

            layoutView.bindCellData(recommendBean);
        }
        if (null != minLeftTopView) {
            // The ID comes from the floor code's hash, so the same floor gives its top-left cell
            // the same ID on every rebind.
            minLeftTopView.setId(floorBean.getCode().hashCode());
        }

        // Iterates backwards so removals don't shift the indices still to visit; decreaseOffset
        // runs after each removal.
        for (int i = getChildCount() - 1; i >= recommends.size(); i--) {
            layoutView = (TypeChangeCellViewGroup) getChildAt(i);
            removeView(layoutView);
            decreaseOffset(layoutView);
        }

        LogUtils.debug("FloorView", "isAiFloor = " + isAiFloor + " isChildFocus = " + isChildFocus);
        // If the earlier focused index still has a cell, focus moves to the playing cell when that
        // is a different cell; otherwise the focus callback fires again for the rebound cell. If
        // that index has no cell, focus goes to the playing cell or the first cell.
        if (isAiFloor && isChildFocus) {
            View view = getChildAt(focusChildIndex);
            focusChildIndex = findPlayingChannelIndex();
            if (view != null) {
                if (focusChildIndex >= 0) {
                    View child = getChildAt(focusChildIndex);
                    if (child == view) {
                        onFocusChange(view, true);
                    } else {
                        child.requestFocus();
                    }
                } else {
                    onFocusChange(view, true);
                }
            } else {
                if (focusChildIndex >= 0) {
                    view = getChildAt(focusChildIndex);
                } else {
                    view = getChildAt(0);
                }

                if (view != null) {
                    view.requestFocus();
                }
            }
        }
    }

    /**
     * Hook for subclasses, called after a surplus cell view has been removed.
     */
    protected void decreaseOffset(TypeChangeCellViewGroup layoutView) {

    }

    @Override
    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        this.itemFocusListener = listener;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every cell gets this floor as its focus listener, so v is the cell whose focus changed.
        if (null != itemFocusListener) {
            itemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    public T getFloorBean() {
        return floorBean;
    }

    @Override
    public void onClick(View v) {
        // Every cell gets this floor as its click listener, so v is the clicked cell.
        if (null != itemClickListener) {
            itemClickListener.onClick(v);
        }
    }

    public void setProgramInterface(TypeChangeCellViewGroup.ProgramInterface programInterface) {
        this.programInterface = programInterface;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public void setGuideVideoViewManager(IGuideVideoViewManager guideVideoViewManager) {
        this.mGuideVideoViewManager = guideVideoViewManager;
    }

    public View getPlayingChildView() {
        // Yields null when no cell matches, because getChildAt returns null for -1.
        return getChildAt(findPlayingChannelIndex());
    }

    private int findPlayingChannelIndex() {
        int index = -1;
        // Only non-zero floor types match programInterface's current channel. The match's position
        // in getRecmds equals the child index, because addViewByCell binds by position; with no
        // match it returns -1.
        if (null != floorBean && floorBean.getType() != 0) {
            String channelCode = programInterface == null ? null : programInterface.getCurrentPlayChannel();
            if (!TextUtils.isEmpty(channelCode) && null != floorBean) {
                for (Recommend recommend : floorBean.getRecmds()) {
                    String itemChannelCode = TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend);
                    if (!itemChannelCode.equals(channelCode)) {
                        continue;
                    }
                    index = floorBean.getRecmds().indexOf(recommend);
                    break;
                }
            }
        }

        LogUtils.debug("FloorView", "findPlayingChannelIndex: index = " + index);
        return index;
    }

    private int findLastFocusRecommendView() {
        int index = -1;
        // Only floor type 0 matches by the recommend's unique code. The interceptor is dropped on
        // every call, so a remembered code is used once.
        if (null != floorBean && floorBean.getType() == 0) {
            String focusItemCode = focusSearchInterceptor == null ? null : focusSearchInterceptor.lastFocusRecommendCode();
            if (!TextUtils.isEmpty(focusItemCode) && null != floorBean) {
                for (Recommend recommend : floorBean.getRecmds()) {
                    if (!recommend.getUniqueCode().equals(focusItemCode)) {
                        continue;
                    }
                    index = floorBean.getRecmds().indexOf(recommend);
                    break;
                }
            }
        }

        focusSearchInterceptor = null;
        LogUtils.debug("FloorView", "findLastFocusRecommendView: index = " + index);
        return index;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean isDeal = false;
        // Tries the playing cell first, then the remembered cell, and otherwise the first cell;
        // super runs only when the floor has no children. It returns true whenever a child exists,
        // whatever that child's requestFocus returned.
        int playChildIndex = findPlayingChannelIndex();
        if (playChildIndex < 0) {
            playChildIndex = findLastFocusRecommendView();
        }

        View view;
        if (playChildIndex > 0) {
            view = getChildAt(playChildIndex);
        } else {
            view = getChildAt(0);
        }
        if (view != null) {
            view.requestFocus(direction, previouslyFocusedRect);
            isDeal = true;
        }
        if (!isDeal) {
            isDeal = super.requestFocus(direction, previouslyFocusedRect);
        }
        LogUtils.debug("FloorView", "requestFocus: isDeal = " + isDeal);
        return isDeal;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The playing cell wins. Otherwise FocusFinder picks the cell next to
        // previouslyFocusedRect in the given direction, and the default descendant search runs
        // last.
        int playChildIndex = findPlayingChannelIndex();
        boolean findPlayView = playChildIndex >= 0;
        boolean isDeal = false;
        View myFocus;
        if (findPlayView) {
            myFocus = getChildAt(playChildIndex);
            if (null != myFocus) {
                isDeal = myFocus.requestFocus(direction, previouslyFocusedRect);
            }
        } else if (previouslyFocusedRect != null) {
            myFocus = FocusFinder.getInstance().findNextFocusFromRect(this, previouslyFocusedRect, direction);
            if (myFocus != null) {
                LogUtils.debug("FloorView", "onRequestFocusInDescendants: my focus find " + myFocus);
                myFocus.requestFocus(direction, previouslyFocusedRect);
                isDeal = true;
            }
        }

        if (!isDeal) {
            isDeal = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return isDeal;
    }

    public void notifyActivityStateChanged(boolean restart) {
        // Passes the activity restart or stop to every cell.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TypeChangeCellViewGroup) {
                if (restart) {
                    ((TypeChangeCellViewGroup) childView).onActivityRestart();
                } else {
                    ((TypeChangeCellViewGroup) childView).onActivityStop();
                }
            }
        }
    }

    public void onScrollStateChanged(int newState) {
        // Only cells whose isVideoType is true receive the scroll state.
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (childView instanceof TypeChangeCellViewGroup) {
                TypeChangeCellViewGroup cell = (TypeChangeCellViewGroup) childView;
                if (cell.isVideoType()) {
                    cell.onScrollStateChanged(newState);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * ViewGroup.getChildDrawingOrder() is called when the view hierarchy is drawn.
     * Draws the focused child last so it appears above its siblings.
     * getChildDrawingOrder() is only used if children drawing order is enabled.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        //draw the focused child last
        View focusedChild = getFocusedChild();
        // With 4 children and child 1 focused, draw positions 0 to 3 map to children 0, 2, 3, 1.
        if (focusedChild != null) {
            final int indexOfChild = indexOfChild(focusedChild);
            if (indexOfChild >= 0) {
                if (i == childCount - 1) {//if i is the last one we draw the focused one
                    return indexOfChild;
                } else if (i < indexOfChild) {//if i is less than the focused one, let it as it is
                    return i;
                } else if (i >= indexOfChild) {//everything above the focused one is one position earlier
                    return i + 1;
                }
            }
        }

        //else let it as it is
        return i;
    }

    /**
     * Supplies the unique code of the last focused recommend for type 0 floors; FloorView reads it
     * once, then drops it.
     */
    public interface FocusSearchInterceptor {
        String lastFocusRecommendCode();
    }

    /**
     * Grid placement: left and top give the cell's column and row origin, cellWidth and cellHeight
     * its span. measureChildren sizes cells from these and ignores the width and height passed to
     * super.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        int left;
        int top;
        int cellWidth;
        int cellHeight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getCellWidth() {
            return cellWidth;
        }

        public int getCellHeight() {
            return cellHeight;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setCellWidth(int cellWidth) {
            this.cellWidth = cellWidth;
        }

        public void setCellHeight(int cellHeight) {
            this.cellHeight = cellHeight;
        }
    }
}
