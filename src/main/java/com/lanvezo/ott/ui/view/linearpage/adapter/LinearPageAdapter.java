package com.lanvezo.ott.ui.view.linearpage.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;

import java.util.List;

/**
 * The items of a LinearPage: the caller's list, which holds the pages loaded so far in order,
 * and the number of items on the server. Subclasses make one item's view.
 */
public abstract class LinearPageAdapter<T> {
    protected LinearPageParams linearPageParams;
    protected List<T> list;
    /** The item shown as chosen, or null. */
    protected T selectedItem;
    private int totalSize;

    public LinearPageAdapter(LinearPageParams linearPageParams, List<T> list) {
        this.linearPageParams = linearPageParams;
        this.list = list;
    }

    public LinearPageParams getLinearPageParams() {
        return linearPageParams;
    }

    /**
     * The number of items held.
     */
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * The view for the item at position; convertView is a view made before for this page, to be
     * filled again, or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
