package com.lanvezo.widget.cell.plugin;

/**
 * Marker with no methods. DownloadStateView handles focus through its own onFocusChanged(boolean).
 */
public interface UIFocusChangable {

}
