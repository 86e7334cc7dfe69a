/*
 * Groups the cell contents of one tab under the tab's code. Only getters exist, so both fields
 * stay null unless set by reflection, and cellDatas may be null rather than empty.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.util.List;

/**
 * The cell contents of the tab with code tabCode.
 */
public class PageDataBean {
    private String tabCode;
    private List<CellDataBean> cellDatas;

    public String getTabCode() {
        return tabCode;
    }

    public List<CellDataBean> getCellDatas() {
        return cellDatas;
    }

    @Override
    public String toString() {
        return "PageDataBean{" +
                "tabCode='" + tabCode + '\'' +
                ", cellDatas=" + cellDatas +
                '}';
    }
}
