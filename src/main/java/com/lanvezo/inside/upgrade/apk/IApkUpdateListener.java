package com.lanvezo.inside.upgrade.apk;

/**
 * ApkMgr's install queue: how many packages are left, and that none are.
 */
public interface IApkUpdateListener {
    void onApkUpdate(int count);

    void onApkComplete();
}
