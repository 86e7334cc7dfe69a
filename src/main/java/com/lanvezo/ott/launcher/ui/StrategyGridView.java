/*
 * Lays out launcher cells on a grid whose column and row counts and gap lists come from a TabBean,
 * with each child's start cell and span held in grid units by its LayoutParams. onMeasure derives
 * one unit width and height from the padded size. The measureChild override turns each span into
 * exact pixels, and onLayout places each child at the padding plus the gaps and units before its
 * start cell. addView(CellBean) creates cells through ViewCreatorProxy, and setItemBeanList then
 * binds data only to children already added, so cells must be added first.
 */
package com.lanvezo.ott.launcher.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import com.lanvezo.widget.cell.plugin.PluginState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyGridView extends ViewGroup implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
    private void log(String log){
    }
    private final TabBean tabBean;
    /**
     * spaces.get(i) is the gap in front of column or row i, so index 0 is the leading gap, as
     * calculateItemEdge shows.
     */
    private final List<Integer> columnSpaces;
    private final List<Integer> rowSpaces;
    private final ViewCreatorProxy viewCreatorProxy;

    public StrategyGridView(Context context, TabBean tabBean) {
        super(context);
        this.tabBean = tabBean;
        columnSpaces = tabBean.getColSpaces();
        rowSpaces = tabBean.getRowSpaces();
        viewCreatorProxy = new ViewCreatorProxy(tabBean.getCode());
        //默认不给焦点
        setFocusableInTouchMode(false);
        setFocusable(false);
    }


    //item 单位宽高
    private int itemUnitWidth;
    /**
     * Both are 0 until the first onMeasure and are recomputed on every pass; measureChild and
     * onLayout read them.
     */
    private int itemUnitHeight;

    /**
     * Each child is placed with the pixel width and height that measureChild wrote into its
     * params. measureChildren skips GONE children, but they are still laid out here with whatever
     * size their params last held.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        log("onLayout width = "+getMeasuredWidth());
        for (int index=0; index < getChildCount(); index++){
            View childView = getChildAt(index);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            int simulateLeft = layoutParams.getSimulateLeft();
            int simulateTop = layoutParams.getSimulateTop();
            int childLeft = getPaddingLeft() + calculateItemEdge(simulateLeft, itemUnitWidth, columnSpaces);
            int childTop = getPaddingTop() + calculateItemEdge(simulateTop, itemUnitHeight, rowSpaces);
            childView.layout(childLeft, childTop, childLeft + layoutParams.width, childTop + layoutParams.height);
        }
    }


    /**
     * Offset of grid line edge from the content start: the gaps at indexes 0 through edge, capped
     * at the list size, plus edge whole units. Example: edge 2, unit 100, gaps [10, 20, 30, 40]
     * gives 10 + 20 + 30 + 200 = 260.
     */
    public int calculateItemEdge(int edge,int itemUnitLength, List<Integer> spaces) {
        int sumSpaces = 0;
        for (int column=0; column < spaces.size() && column <= edge; column++){
            sumSpaces += spaces.get(column);
        }

        return sumSpaces + edge * itemUnitLength;
    }

    /**
     * super.onMeasure fixes this view's own size first, because the unit sizes are derived from it
     * before any child is sized.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log("onMeasure width = "+getMeasuredWidth());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        itemUnitWidth = calculateItemLength(pageWidth,tabBean.getColCount(), tabBean.getColSpaces());
        itemUnitHeight = calculateItemLength(pageHeight, tabBean.getRowCount(), tabBean.getRowSpaces());
        // measureChildren calls the measureChild override below for each child that is not GONE.
        measureChildren(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * A span of n cells adds n units plus the n - 1 gaps between them, at indexes start + 1 to
     * start + n - 1. Gaps past the list end are skipped. Example: column 1, span 3, unit 100, gaps
     * [10, 20, 30, 40] gives 100 + 30 + 100 + 40 + 100 = 370, ending at 130 + 370 = 500. With the
     * pixel sizes written into the params, super.measureChild measures the child at exactly that
     * size.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

        int itemHeight = 0;
        int top = layoutParams.getSimulateTop();
        int height = layoutParams.getSimulateHeight();
        for(int tempTop = 1; tempTop <= height; tempTop++){
            if((tempTop < height) && ((tempTop + top) < rowSpaces.size())){
                itemHeight += rowSpaces.get(tempTop + top);
            }
            itemHeight +=itemUnitHeight;
        }

        int itemWidth = 0;
        int left = layoutParams.getSimulateLeft();
        int width = layoutParams.getSimulateWidth();
        for(int tempLeft = 1; tempLeft <= width; tempLeft++){
            if((tempLeft < width) && ((tempLeft + left )< columnSpaces.size())){
                itemWidth += columnSpaces.get(tempLeft + left);
            }
            itemWidth += itemUnitWidth;
        }
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        log("index of child "+indexOfChild(child)+" width = "+layoutParams.width+" and height = "+layoutParams.height);
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);

    }

    /**
     * Divides what is left after removing every gap evenly across the count; integer division
     * drops the remainder, and a count of 0 throws ArithmeticException. Example: 1000 px, gaps
     * summing to 100, 3 columns gives 300.
     */
    private int calculateItemLength(int pageWidth, int colCount, List<Integer> colSpaces) {
        int spaceLength = 0;
        for (int index=0; index < colSpaces.size(); index++){
            spaceLength += colSpaces.get(index);
        }
        return (pageWidth-spaceLength) / colCount ;
    }

    /**
     * When the proxy returns no view for the ui type, the cell is skipped. Otherwise this grid
     * becomes the child's click, focus and hover listener, and data arrives only through a later
     * setItemBeanList.
     */
    public void addView(CellBean cellBean) {
        View view = getViewByCellBean(cellBean);
        if (view != null){
            LayoutParams layoutParams = new LayoutParams(cellBean);
            addView(view, layoutParams);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnHoverListener(this);
        }
    }

    public View getViewByCellBean(CellBean cellBean){
        return viewCreatorProxy.getViewByType(cellBean, getContext());
    }

    /**
     * Children added after this call stay unbound until it is called again.
     */
    public void setItemBeanList(List<CellDataBean> cellDataBeen,
                                SparseArray<PluginState> infos) {
        viewCreatorProxy.setItemBeanList(cellDataBeen);
        viewCreatorProxy.setPluginInfos(infos);
        bindChildView();
    }

    private void bindChildView() {
        for (int index=0; index < getChildCount(); index++){
            viewCreatorProxy.bindViewWithCellDataBean(getChildAt(index));

        }
    }

    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null){
            itemOnClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemOnFocusChangeListener != null) {
            itemOnFocusChangeListener.onFocusChange(v, hasFocus);

        }
    }

    /**
     * Returns false when no listener is set, so the hover is not consumed.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (itemOnHoverChangeListener != null){
            return itemOnHoverChangeListener.onHover(v, event);
        }
        return false;
    }


    /**
     * width and height are set in pixels by measureChild from the grid-unit fields copied here.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams{
        //相对于整个grid 布局虚拟位置
        private final int simulateLeft;

        private final int simulateTop;

        private final int simulateWidth;

        private final int simulateHeight;

        private final int type;


        private final String code;

        public LayoutParams(CellBean cellBean) {
            super(-3, -3);
            simulateLeft = cellBean.getLeft();
            simulateTop = cellBean.getTop();
            simulateWidth = cellBean.getWidth();
            simulateHeight = cellBean.getHeight();
            type = cellBean.getUiType();
            code = cellBean.getCode();
        }

        public int getSimulateHeight() {
            return simulateHeight;
        }

        public int getSimulateLeft() {
            return simulateLeft;
        }

        public int getSimulateTop() {
            return simulateTop;
        }

        public int getSimulateWidth() {
            return simulateWidth;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 根据不同类型view创建不同的ui.
     */
    public static class ViewCreatorProxy{

        private SparseArray<PluginState> mPluginArray;

        private String tabCode;

        public ViewCreatorProxy(String tabCode){
            this.tabCode = tabCode;
        }

        /**
         * Any other ui type gives null, which makes addView(CellBean) skip the cell.
         */
        public View getViewByType(CellBean cellBean, Context context){
            View childView = null;
            switch (cellBean.getUiType()){
                case 5:
                    childView = new TypeView(context);
                    break;
                case 6:
                    childView = new SimpleTypeView(context);
                    break;
            }
            return childView;
        }


        /**
         * The data is looked up by the code in the child's params. A child without data or items
         * is made unfocusable and keeps its visibility and any tag from an earlier bind. Otherwise
         * the data becomes its tag, and it is focusable by key but not in touch mode.
         */
        public void bindViewWithCellDataBean(View childView) {
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            CellDataBean cellDataBean = cellDataBeanByCode.get(layoutParams.getCode());
            //数据为空或数据无效则不可获焦
            if (cellDataBean== null || cellDataBean.getItems() == null || cellDataBean.getItems().isEmpty()){
                childView.setFocusable(false);
                childView.setFocusableInTouchMode(false);
                return;
            }
            childView.setVisibility(View.VISIBLE);
            childView.setTag(cellDataBean);
            childView.setFocusable(true);
            childView.setFocusableInTouchMode(false);

            PluginState pluginState = null;
            if (mPluginArray != null) {
                //用cellCode的hashCode作为插件key
                int cellCodeId = 0;
                String cellCode = cellDataBean.getCellCode();
                if (!TextUtils.isEmpty(cellCode)) {
                    cellCodeId = cellCode.hashCode();
                }

                pluginState = mPluginArray.get(cellCodeId);
            }

            if (childView instanceof TypeView){
                TypeView typeView = (TypeView) childView;
                typeView.bindViewWith(cellDataBean);
                typeView.setPluginState(pluginState);
            }else if (childView instanceof SimpleTypeView){
                SimpleTypeView simpleTypeView = (SimpleTypeView) childView;
                simpleTypeView.bindViewWith(cellDataBean);
                simpleTypeView.setPluginState(pluginState);
            }
        }


        private final Map<String,CellDataBean> cellDataBeanByCode = new HashMap<>();

        /**
         * A null list keeps the previous map; otherwise the map is rebuilt, and a later bean with
         * the same cell code replaces an earlier one.
         */
        public void setItemBeanList(List<CellDataBean> itemBeanList) {
            if (itemBeanList != null){
                cellDataBeanByCode.clear();
                for (CellDataBean itemBean : itemBeanList) {
                    cellDataBeanByCode.put(itemBean.getCellCode(),itemBean);
                }
            }
        }

        public void setPluginInfos(SparseArray<PluginState> infos) {
            mPluginArray = infos;
        }
    }

    //click listener

    private OnClickListener itemOnClickListener;
    
    private OnFocusChangeListener itemOnFocusChangeListener;
    
    private OnHoverListener itemOnHoverChangeListener;

    public void setItemOnClickListener(OnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setItemOnFocusChangeListener(OnFocusChangeListener itemOnFocusChangeListener) {
        this.itemOnFocusChangeListener = itemOnFocusChangeListener;
    }

    public void setItemOnHoverChangeListener(OnHoverListener itemOnHoverChangeListener) {
        this.itemOnHoverChangeListener = itemOnHoverChangeListener;
    }



    /**
     * 记录数据.
     */
    private List<CellBean> cellBeans;

    /**
     * Kept only for callers to read back; layout and binding use the children's params and the
     * proxy's map.
     */
    public void setCellBeans(List<CellBean> cellBeans) {
        this.cellBeans = cellBeans;
    }

    /**
     * 返回数据.
     */
    public List<CellBean> getCellBeans() {
        return cellBeans;
    }
}
