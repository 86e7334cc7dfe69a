package com.lanvezo.inside.upgrade.apk;

/**
 * A package in ApkMgr's install queue: its file and the version code installed before it.
 */
public class ApkInfo {
    public String apkPath;
    public int oldVersionCode;
}
