/*
 * Shows a floor's recommendations as a single horizontally scrolling list of cells, sized from the
 * floor's column count and per-row aspect ratios. bindFloorBean stores the floor and hands its
 * recommendation list to the adapter. Both this view's onMeasure and FloorLayoutManager read that
 * stored floor. The view derives its own height from the floor, while the manager gives each cell
 * a width of column width times the recommendation's width units, the full view height, and half
 * the card spacing on each side. Until a floor is bound, measuring falls back to the given height
 * spec.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.plugin.PluginState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleFloorView extends RecyclerView implements FloorViewInterface<Floor> {
    private final LinearLayoutManager mLinearLayoutManager;
    private final FloorAdapter mFloorAdapter;

    private int itemWidth;
    /**
     * Null until bindFloorBean runs; while null, onMeasure keeps the incoming height spec and
     * calculateItemWidth returns 0.
     */
    private Floor floorBean;

    public RecycleFloorView(Context context) {
        this(context, null);
    }

    public RecycleFloorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleFloorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One horizontal, non-reversed line of cells; the custom manager swaps in
        // FloorLayoutParams so each cell can carry its width in columns.
        mLinearLayoutManager = new FloorLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLinearLayoutManager);
        mFloorAdapter = new FloorAdapter();
        setAdapter(mFloorAdapter);
    }

    @Override
    public void bindFloorBean(Floor floorBean, Map<String, PluginState> pluginMap, HashMap<String, WeakReference<TypeChangeCellViewGroup>> liveViews, final HashMap<String, WeakReference<TypeChangeCellViewGroup>> categoryViews, final HashMap<String, JxChannel> channelBeans, final HashMap<String, JxCategory> categoryBeans) {
        this.floorBean = floorBean;
        // Only the recommendations go to the adapter; the floor stays in this view for the size
        // math in onMeasure and FloorLayoutManager.
        mFloorAdapter.setRecommendBeen(floorBean.getRecmds());
    }

    /**
     * Width of one column minus the card spacing, e.g. width 1920, col 4, spacing 30 gives 1920 /
     * 4 - 30 = 450; a col of 0 throws ArithmeticException.
     */
    protected int calculateItemWidth(int width) {
        if (floorBean != null) {
            final int col = floorBean.getCol();
            final int itemSpace = getCalculateSpace();
            return width / col - itemSpace;
        }

        return 0;
    }

    /**
     * Scales a 30 px gap from a 1920-wide design to the screen, e.g. a 1280 screen gives 30 * 1280
     * / 1920 = 20.
     */
    protected int getCalculateSpace() {
        int oriSpace = 30;
        final int screenWidth = DisplayUtils.getScreenWidth(getContext());

        //默认卡片间距为30，按照1920进行缩放
        return oriSpace * screenWidth / 1920;
    }

    /**
     * The exact height is the sum of every row's height for the current column width, so it must
     * be measured with the floor already bound.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);

        int measureHeight = heightSpec;

        if (floorBean != null) {
            itemWidth = calculateItemWidth(width);

            int mHeight = 0;

            for (int i = 0; i < floorBean.getRow(); i++) {
                int itemHeight = calculateHeight(itemWidth, i);
                mHeight += itemHeight;
            }

            // No spacing is added between rows, and rows without a ratio contribute 0.
            measureHeight = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, measureHeight);
    }

    @Override
    public void setOnItemClickListener(OnClickListener itemClickListener) {

    }

    @Override
    public void setOnItemFocusListener(OnFocusChangeListener itemFocusListener) {

    }

    /**
     * rowScaling holds comma-separated "w:h" pairs, one per row; e.g. "16:9,1:1" with itemWidth
     * 450 gives 450 * 9 / 16 = 253 for row 0, 450 for row 1 and 0 for row 2. A pair that is not
     * two integers, or a w of 0, throws.
     */
    protected int calculateHeight(int itemWidth, int position) {
        int itemHeight = 0;
        String rowScaling = floorBean.getRowScaling();
        if (!TextUtils.isEmpty(rowScaling)) {
            String[] rowRatios = rowScaling.split(",");
            if (position < rowRatios.length) {
                String[] whs = rowRatios[position].split(":");
                int w = Integer.parseInt(whs[0]);
                int h = Integer.parseInt(whs[1]);
                itemHeight = itemWidth * h / w;
            }
        }

        return itemHeight;
    }

    /**
     * itemWidth here is a count of columns, not pixels: the view holder stores the
     * recommendation's width and FloorLayoutManager multiplies it by the column width.
     */
    private class FloorLayoutParams extends LayoutParams {
        private int itemWidth;

        public FloorLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public FloorLayoutParams(int width, int height) {
            super(width, height);
        }

        public FloorLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public int getItemWidth() {
            return itemWidth;
        }
    }

    /**
     * Keeps its own column width and half spacing, refreshed in its onMeasure, and sizes each
     * FloorLayoutParams child from them.
     */
    private class FloorLayoutManager extends LinearLayoutManager {

        private int itemWidth;
        private int itemSpace;

        public FloorLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public LayoutParams generateDefaultLayoutParams() {
            return new FloorLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new FloorLayoutParams(c, attrs);
        }

        @Override
        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return new FloorLayoutParams(lp);
        }

        /**
         * A cell spanning 2 columns of 450 gets 900 px of width, with the manager's full height.
         */
        @Override
        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            int w;
            int h;
            if (child.getLayoutParams() instanceof FloorLayoutParams) {
                final int itemWidth = ((FloorLayoutParams) child.getLayoutParams()).getItemWidth();
                w = MeasureSpec.makeMeasureSpec(this.itemWidth * itemWidth, MeasureSpec.EXACTLY);
                h = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
                // The size is written into the params as well, because the base measure builds the
                // child's spec from the params' width and height.
                child.getLayoutParams().width = this.itemWidth * itemWidth;
                child.getLayoutParams().height = getHeight();

                ((FloorLayoutParams) child.getLayoutParams()).leftMargin = itemSpace;
                ((FloorLayoutParams) child.getLayoutParams()).rightMargin = itemSpace;

                // Each side gets half the spacing, so neighbouring cells sit a full spacing apart
                // (15 + 15 = 30 for a spacing of 30).
                super.measureChildWithMargins(child, w, h);
            } else {
                super.measureChildWithMargins(child, widthUsed, heightUsed);
            }
        }

        /**
         * Recomputes column width and half spacing from the current width spec before the base
         * measure runs, so measureChildWithMargins uses values for this width; without a bound
         * floor the previous values stay.
         */
        @Override
        public void onMeasure(android.support.v7.widget.RecyclerView.Recycler recycler, android.support.v7.widget.RecyclerView.State state, int widthSpec, int heightSpec) {
            final int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);

            if (floorBean != null) {
                itemWidth = calculateItemWidth(width);
                itemSpace = getCalculateSpace() / 2;
            }

            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * Creates one TypeChangeCellViewGroup per holder and rebinds it to the recommendation at each
     * position.
     */
    private class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.ViewHolder> {
        private List<Recommend> recommendBeen;

        FloorAdapter() {
        }

        void setRecommendBeen(List<Recommend> recommendBeen) {
            this.recommendBeen = recommendBeen;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
            return new ViewHolder(new TypeChangeCellViewGroup(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecycleFloorView.FloorAdapter.ViewHolder holder, int position) {
            final Recommend recommendBean = recommendBeen.get(position);
            holder.bindRecommendBean(recommendBean);
        }

        @Override
        public int getItemCount() {
            // A missing list counts as empty, so onBindViewHolder is never asked for a position
            // before setRecommendBeen supplies one.
            return recommendBeen != null ? recommendBeen.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(android.view.View itemView) {
                super(itemView);
            }

            public void bindRecommendBean(Recommend recommendBean) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // A fresh cell has no params yet, so they are created here; either way the column
                // count is refreshed on every bind because recycled cells keep the previous
                // recommendation's params.
                if (layoutParams == null) {
                    layoutParams = new FloorLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((FloorLayoutParams) layoutParams).setItemWidth(recommendBean.getWidth());
                    itemView.setLayoutParams(layoutParams);
                } else {
                    ((FloorLayoutParams) layoutParams).setItemWidth(recommendBean.getWidth());
                }

                ((TypeChangeCellViewGroup) itemView).bindCellData(recommendBean);
            }
        }
    }

    /**
     * Lets FloorViewInterface callers add this list directly as the floor's view.
     */
    @Override
    public android.view.View getView() {
        return this;
    }
}
