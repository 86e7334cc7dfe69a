/*
 * Describes one launcher tab: its code, its type (normal or categories), first-tab and home-tab
 * flags, title, sort order, background image, grid row and column counts, per-row and per-column
 * spacing and the cells laid out in it. The copy constructor builds a deep copy: spacing lists are
 * copied element by element, and each CellBean is rebuilt through its own copy constructor, so
 * editing the copy's lists or cells leaves the source untouched. Flags are stored as ints.
 * isFirstTab and isHomeTab treat only 1 as true, and the raw values are exposed for copying.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabBean implements Serializable {
    /**
     * Possible values of tabType; nothing in this class compares against them.
     */
    public static final String TYPE_NORMAL          = "normal";        //正常的Tab页
    public static final String TYPE_CATEGORIES      = "categories";    //分类Tab页

    private String code; /**<  tab的ID*/
    private String tabType; /**<  tab类型（分类、普通等）*/
    private int isFirstTab; /**<  是否为第一个（1：是）*/
    private int isHomeTab; /**<  是否为首页（1：是）*/
    private String title; /**<  tab标题*/
    private int sort; /**<  排序*/
    private String bgImage; /**<  背景图url*/
    private int rowCount; /**<  行数*/
    private int colCount; /**<  列数*/
    private List<Integer> rowSpaces; /**<  行间距*/
    private List<Integer> colSpaces; /**<  列间距*/
    private List<CellBean> cells; /**<  格子列表*/

    /**
     * A null source yields a TabBean with every field at its default, lists included as null. A
     * non-null source always gives non-null lists, which are empty when the source list was null.
     */
    public TabBean(TabBean tab) {
        if (tab != null) {
            this.code = tab.getCode();
            this.tabType = tab.getTabType();
            // Copies the raw int status rather than the boolean, so values other than 0 and 1
            // survive the copy.
            this.isFirstTab = tab.getFirstTabStatus();
            this.isHomeTab = tab.getHomeTabStatus();
            this.title = tab.getTitle();
            this.sort = tab.getSort();
            this.bgImage = tab.getBgImage();
            this.rowCount = tab.getRowCount();
            this.colCount = tab.getColCount();

            List<Integer> rSpace = tab.getRowSpaces();
            if (rSpace != null) {
                this.rowSpaces = new ArrayList<Integer>(rSpace.size());
                for (Integer r : rSpace) {
                    // The new list holds the same values but is a separate list object, so later
                    // edits to either list do not affect the other.
                    rowSpaces.add(r.intValue());
                }
            } else {
                // A null source list becomes an empty list, so code reading the copy can iterate
                // without a null check.
                this.rowSpaces = new ArrayList<Integer>();
            }

            List<Integer> colSpace = tab.getColSpaces();
            if (colSpace != null) {
                this.colSpaces = new ArrayList<Integer>(colSpace.size());
                for (Integer r : colSpace) {
                    colSpaces.add(r.intValue());
                }
            } else {
                this.colSpaces = new ArrayList<Integer>();
            }

            List<CellBean> cellBeans = tab.getCells();
            if (cellBeans != null) {
                this.cells = new ArrayList<CellBean>(cellBeans.size());
                for (CellBean c : cellBeans) {
                    // Each cell goes through CellBean's copy constructor instead of being shared
                    // with the source tab.
                    cells.add(new CellBean(c));
                }
            } else {
                this.cells = new ArrayList<CellBean>();
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public List<Integer> getRowSpaces() {
        return rowSpaces;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made by the caller show through
     * here.
     */
    public void setRowSpaces(List<Integer> rowSpaces) {
        this.rowSpaces = rowSpaces;
    }

    public List<Integer> getColSpaces() {
        return colSpaces;
    }

    public void setColSpaces(List<Integer> colSpaces) {
        this.colSpaces = colSpaces;
    }

    public List<CellBean> getCells() {
        return cells;
    }

    public void setCells(List<CellBean> cells) {
        this.cells = cells;
    }

    public String getTabType() {
        return tabType;
    }

    /**
     * Only the value 1 counts; for example, 2 or -1 reads as false.
     */
    public boolean isFirstTab() {
        return isFirstTab == 1;
    }

    /**
     * Raw flag value, which the copy constructor uses to carry the exact number across.
     */
    public int getFirstTabStatus() {
        return isFirstTab;
    }

    public boolean isHomeTab() {
        return isHomeTab == 1;
    }

    public int getHomeTabStatus() {
        return isHomeTab;
    }

    @Override
    public String toString() {
        return "TabBean{" +
                "code='" + code + '\'' +
                ", tabType='" + tabType + '\'' +
                ", isFirstTab=" + isFirstTab +
                ", isHomeTab=" + isHomeTab +
                ", title='" + title + '\'' +
                ", sort=" + sort +
                ", bgImage='" + bgImage + '\'' +
                ", rowCount=" + rowCount +
                ", colCount=" + colCount +
                ", rowSpaces=" + rowSpaces +
                ", colSpaces=" + colSpaces +
                ", cells=" + cells +
                '}';
    }
}
