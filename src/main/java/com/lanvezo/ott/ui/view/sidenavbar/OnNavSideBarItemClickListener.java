package com.lanvezo.ott.ui.view.sidenavbar;

import android.view.View;
import android.widget.AdapterView;

/**
 * A category row of the side navigation bar's list was clicked.
 */
public interface OnNavSideBarItemClickListener {
    void OnNavSideBarItemClick(AdapterView<?> parent, View view, int position, long id);
}
