/*
 * Holds one page of search hits with its paging numbers and a list of hit categories, extending
 * ContentUnit. The setters store values and list references as given, unchecked and uncopied.
 * Unlike the album and item pages, this page has no isEmpty, so callers test Items themselves.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

/**
 * One page of search hits, with the categories (SubTypeFacets) the hits fall into.
 */
public class SearchResult extends ContentUnit {

    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;

    private List<Item> Items;
    /**
     * Set independently of Items; nothing here ties the facet counts to the hits held on this
     * page.
     */
    private List<SearchResultCategory> SubTypeFacets;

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
        Items = items;
    }

    public List<SearchResultCategory> getSubTypeFacets() {
        return SubTypeFacets;
    }

    public void setSubTypeFacets(List<SearchResultCategory> subTypeFacets) {
        // Replaces the facet list by reference; passing null makes getSubTypeFacets return null.
        SubTypeFacets = subTypeFacets;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", Items=" + Items +
                ", SubTypeFacets=" + SubTypeFacets +
                '}';
    }
}
