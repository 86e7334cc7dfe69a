package com.lanvezo.ott.setting.manager;

import com.lanvezo.ott.setting.listener.UpgradeListener;

/**
 * One kind of upgrade of the version page: the system's (OsUpgradeManager) or the launcher's own
 * (InsideUpgradeManager). queryUpgradeStatus answers through the listener.
 */
public interface UpgradeManager {

    void setUpgradeListener(UpgradeListener listener);

    void queryUpgradeStatus();

    String getInsideUpgradeVersion();

    String getUpgradeVersion();

    String getUpgradeDesc();

    /** mode: 1 install now, 0 at the next start. */
    void installUpgradeNow(int mode);
}
