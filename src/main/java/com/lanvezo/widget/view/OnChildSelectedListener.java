package com.lanvezo.widget.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when a grid view's selected child changes: the child's view, adapter position and stable
 * id (NO_ID without stable ids).
 */
public interface OnChildSelectedListener {
    void onChildSelected(ViewGroup parent, View view, int position, long id);
}
