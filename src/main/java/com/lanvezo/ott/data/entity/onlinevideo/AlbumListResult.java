/*
 * Holds one page of a category's albums with its paging numbers, extending ContentUnit. The
 * setters store values and the list reference as given, with no checks between them, so Count,
 * PageSize and the list's size can disagree.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

/**
 * One page of the albums of a category.
 */
public class AlbumListResult extends ContentUnit {

    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;

    private List<Album> Albums;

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

    public List<Album> getAlbums() {
        return Albums;
    }

    public void setAlbums(List<Album> albums) {
        // The list is kept by reference, not copied, so the caller's later changes to it show
        // through getAlbums.
        Albums = albums;
    }

    /**
     * True for a null list as well as an empty one.
     */
    public boolean isEmpty() {
        // Only Albums is checked: a page with TotalCount 5 but a null list still reports empty. A
        // size is never negative, so <= 0 acts as == 0.
        return Albums == null || Albums.size() <= 0;
    }

    @Override
    public String toString() {
        return "AlbumListResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", Albums=" + Albums +
                '}';
    }
}
