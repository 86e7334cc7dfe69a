package com.lanvezo.widget.cell.plugin;

/**
 * A view that is told when the cell it covers gains or loses focus (DownloadStateView).
 */
public interface UIFocusChangable {
    void onFocusChanged(boolean gainFocus);
}
