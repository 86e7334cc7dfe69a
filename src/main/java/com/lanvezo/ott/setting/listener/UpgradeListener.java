package com.lanvezo.ott.setting.listener;

/**
 * Told by an UpgradeManager how its check and download go. The calls come from the manager's own
 * threads, never from the caller's.
 */
public interface UpgradeListener {

    void onUpgradeDownloadStart();

    /** progress: the downloaded part in percent (1 to 100). */
    void onUpgradeDownloadUpdate(int progress);

    void onUpgradeDownloadComplete();

    void onNoUpgradeEvent();

    void onUpgradeError();
}
