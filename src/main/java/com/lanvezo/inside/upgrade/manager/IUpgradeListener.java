package com.lanvezo.inside.upgrade.manager;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * What InsideUpgradeManager tells its listeners, on its worker threads.
 */
public interface IUpgradeListener {
    void onUpgradeError(int errCode, BesTVResult param);

    /** param's resultObj is the DownloadResult. */
    void onUpgradeDownloaded(BesTVResult param);

    void onUpgradeApkUpdate(int apkCount, int total);

    void onUpgradeApkComplete(int total);
}
