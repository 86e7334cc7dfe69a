/*
 * Adapter for LinearScrollView that shows one page per tab, each page being a StrategyGridView
 * wrapped in a fixed-size FrameLayout. createView builds the page layout from the inherited
 * tabBeans and page sizes, and onBindViewHolder lays out the tab's cells and fills them with data
 * from the inherited cellDataBeanListMap, plus plugin states when plugins are set. The adapter
 * itself is the click, focus and hover listener for every grid item.
 */
package com.lanvezo.ott.launcher;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.plugin.AllCategoryPlugin;
import com.lanvezo.ott.launcher.ui.LinearScrollView;
import com.lanvezo.ott.launcher.ui.StrategyGridView;
import com.lanvezo.widget.cell.plugin.PluginState;

import java.util.List;

public class LinearScrollStrategyAdapter extends LinearScrollView.LinearScrollViewAdapter {
    private AllCategoryPlugin mPlugins;

    public LinearScrollStrategyAdapter(int pageWidth, int pageHeight, int pageGap) {
        super(pageWidth, pageHeight, pageGap);
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        StrategyGridView gridView = new StrategyGridView(parent.getContext(), tabBeans.get(position));
        gridView.setItemOnClickListener(this);
        gridView.setItemOnFocusChangeListener(this);
        gridView.setItemOnHoverChangeListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pageWidth, pageHeight);
        // Every page but the last gets pageGap below it; with three pages, pages 0 and 1 get the
        // gap and page 2 gets 0.
        layoutParams.setMargins(0, 0, 0, (position == (getItemCount() - 1) ? 0 : pageGap));
        frameLayout.addView(gridView, layoutParams);
        return frameLayout;
    }

    @Override
    public void onBindViewHolder(View view, int position) {
        TabBean tabBean = tabBeans.get(position);
        // Only a StrategyGridView is bound; any other view, such as the wrapping FrameLayout, is
        // returned unchanged.
        if (!(view instanceof StrategyGridView)) {
            return;
        }

        StrategyGridView gridView = (StrategyGridView) view;
        if (tabBean != null) {
            setView(gridView, tabBean.getCells());
            // The first cell of the first page is the one the page focuses once it has slid in.
            if (position == 0 && gridView.getChildCount() > 0) {
                // Gives the first child of page 0 a fixed id so it can be found by that id.
                gridView.getChildAt(0).setId(R.id.first_item_in_all_type);
            }

            SparseArray<PluginState> pluginStates = null;
            // Data is keyed by tab code; with no entry the cells are laid out but not filled.
            List<CellDataBean> cellDataBeen = cellDataBeanListMap.get(tabBean.getCode());
            // Without plugins, null states are passed to the grid.
            if (mPlugins != null) {
                pluginStates = mPlugins.getCellStateMap(cellDataBeen);
            }

            if (cellDataBeen != null) {
                bindView(gridView, cellDataBeen, pluginStates);
            }
        }
    }

    public void setPluginInfos(AllCategoryPlugin plugins) {
        mPlugins = plugins;
    }

    private void setView(StrategyGridView gridView, List<CellBean> cellBeans) {
        // The grid is rebuilt only when the cell list differs by equals, so rebinding the same tab
        // keeps the existing child views; a null list leaves the grid untouched.
        if (cellBeans != null && !cellBeans.equals(gridView.getCellBeans())) {
            gridView.removeAllViews();
            gridView.setCellBeans(cellBeans);
            for (final CellBean cellbean : cellBeans) {
                gridView.addView(cellbean);
            }
        }
    }

    private void bindView(StrategyGridView gridView, List<CellDataBean> cellDataBeen, SparseArray<PluginState> pluginStates) {
        gridView.setItemBeanList(cellDataBeen, pluginStates);
    }
}
