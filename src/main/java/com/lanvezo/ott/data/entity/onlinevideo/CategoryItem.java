/*
 * One page of categories with paging counts, first-level CategoryEntry items and a single Category
 * held through setCategory and getCategory. isEmpty looks only at the categorys list and treats
 * null and empty alike.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem {

    private int TotalCount;
    private int count;
    private int pageIndex;
    private int pageSize;

    private List<Category> categorys;

    private List<CategoryEntry> firstLevels;

    private Category category;

    public List<Category> getCategorys() {
        return this.categorys;
    }

    public void setCategory(Category mCategory){
        category = mCategory;
    }

    public Category getCategory(){
        return category;
    }

    /**
     * Creates the list on first use and raises TotalCount and count by one on each call. On a
     * fresh object, two calls give two entries and both counts reach 2. Counts that already hold
     * values are increased from there, not reset.
     */
    public void addCategory(Category value) {
        if (categorys == null) {
            categorys = new ArrayList<Category>();
        }
        categorys.add(value);
        TotalCount++;
        count++;
    }

    public List<CategoryEntry> getCategoryEntries() {
        return firstLevels;
    }

    public boolean isEmpty() {
        return categorys == null || categorys.size() <= 0;
    }

    @Override
    public String toString() {
        return "{" +
                "TotalCount=" + TotalCount +
                ", count=" + count +
                ", pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", firstLevels=" + firstLevels +
                ", category=" + category +
                ", categorys=" + categorys +
                '}';
    }
}
