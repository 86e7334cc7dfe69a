package com.lanvezo.ott.ui.view.linearview.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The items of a category list and which one is selected. Subclasses make one item's view; the
 * list passes the item's current view back to be filled again.
 */
public abstract class LinearAdapter<T> {
    protected List<T> ts;
    /** The selected position, or -1 for none. */
    protected int selectedPosition = -1;

    public LinearAdapter(List<T> ts) {
        this.ts = ts;
    }

    public void setListData(List<T> ts) {
        this.ts = ts;
    }

    public int getCount() {
        return ts == null ? 0 : ts.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSlectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Selects the item equal to t; one not in the list selects none.
     */
    public void setSelectedItem(Object t) {
        setSlectedPosition(ts == null ? -1 : ts.indexOf(t));
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
