package com.lanvezo.ott.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when a child of a row view asks for focus, as ViewGroup.requestChildFocus is.
 */
public interface OnRequestChildFocusListener {
    void onRequestChildFocus(ViewGroup parent, View focusedChild, View currentFocus);
}
