/*
 * Holds one page of a category's programme items with its paging numbers, extending ContentUnit.
 * The setters take the values as given and do not check them against one another.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

/**
 * One page of programme items of a category.
 */
public class ItemResult extends ContentUnit {

    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;

    private List<Item> Items;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        // Stores the caller's list itself, not a copy.
        Items = items;
    }

    /**
     * True for a null list as well as an empty one.
     */
    public boolean isEmpty() {
        // The list alone decides: Count or TotalCount above 0 with Items null still gives true,
        // and an empty list gives true the same way.
        return Items == null || Items.size() <= 0;
    }

    @Override
    public String toString() {
        return "ItemResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", Items=" + Items +
                '}';
    }
}
