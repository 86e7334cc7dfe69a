/*
 * Links a cell code to a show type and that cell's items. Nothing but reflection sets the fields,
 * so they stay null or 0 otherwise, and getItems can return null.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.util.List;

/**
 * The content of the cell with code cellCode.
 */
public class CellDataBean {
    private String cellCode;
    private int showType;
    private List<ItemBean> items;

    public String getCellCode() {
        return cellCode;
    }

    public int getShowType() {
        return showType;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "CellDataBean{" +
                "cellCode='" + cellCode + '\'' +
                ", showType=" + showType +
                ", items=" + items +
                '}';
    }
}
