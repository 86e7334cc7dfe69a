/*
 * Receives a plugin's progress and UI state; DownloadStateView implements it.
 */
package com.lanvezo.widget.cell.plugin;

public interface UiStateChangeable {
    void setProgress(int progress);

    void setUiState(int state);

    int getUiState();
}
