package com.lanvezo.widget.cell.plugin;

/**
 * State of the plugin behind a cell: its package name, a UI state code and a 0..100 progress.
 * State codes, as LauncherPlugin reads them: 0 installed, 1 not installed, 2 update available,
 * 3 installing, 4 invalid (not shown), 7 queued for update, 8 queued for install.
 */
public class PluginState {
    private String packageName;
    private int state;
    private int progress;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
