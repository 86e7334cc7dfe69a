/*
 * Keeps a queue of APKs to install and opens the system package installer for them one at a time.
 * Callers add ApkInfo entries with addInstallQueue and then call startQueue. startQueue reports
 * progress to the optional IApkUpdateListener, takes the next entry, records the installed version
 * of the same package if there is one, and launches the installer for its file. The singleton
 * keeps the queue and upgrade state between calls. getPkgInfoByPath and isApk read package data
 * from an archive file without installing it.
 */
package com.lanvezo.inside.upgrade.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ApkMgr {

    private static ApkMgr instance = null;
    private Queue<ApkInfo> installQueue = new LinkedList<ApkInfo>();
    @SuppressWarnings("unused")
    private Queue<String> mUninstallQueue = new LinkedList<String>();    //卸载任务队列
    @SuppressWarnings("unused")
    private Queue<String> mBackupQueue = new LinkedList<String>();        //备份任务队列
    private IApkUpdateListener mUpdateListener = null;

    /**
     * 是否在安装升级中,如果在升级过程中此变量一直为true
     */
    private boolean mIsInUpgrade = false;

    private ApkInfo mCurApk = null;

    /**
     * 当前安装的apk是否已经安装过
     */
    private boolean mCurApkInstalled = false;

    private ApkMgr() {
    }

    /**
     * The instance is created on the first call, and later calls return the same object, so all
     * callers share one queue and one state.
     */
    public static final ApkMgr getInstance() {
        if (instance == null) {
            instance = new ApkMgr();
        }
        return instance;
    }

    public boolean isInUpgrade() {
        return mIsInUpgrade;
    }


    public void setUpdateListener(IApkUpdateListener updateListener) {
        this.mUpdateListener = updateListener;
    }

    public void addInstallQueue(ApkInfo apk) {
        installQueue.add(apk);
    }

    public void clearQueue() {
        installQueue.clear();
        mUninstallQueue.clear();
        mBackupQueue.clear();
    }

    private PackageInfo getPackageInfo(Context context, String pkgName) {
        // Flag 0 asks for basic package data only. The list is scanned in order, and the first
        // exact packageName match is returned, or null when the package is not installed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);

        PackageInfo info = null;
        for (Iterator<PackageInfo> iterator = packageInfos.iterator(); iterator
                .hasNext(); ) {
            info = iterator.next();
            if (info.packageName.equals(pkgName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 1、判断文件是否存在，如果存在从文件中取出包信息(即新安装的版本对应的包信息)
     * 2、根据新安装的包信息中的包名，查询已安装版本，如果版本存在则将版本存放到ApkInfo中
     */
    private boolean checkApkIsInstalled(Context context, ApkInfo apkInfo) {
        // The result is true only when the file exists, parses as a package, and a package with
        // the same name is installed. In that case apkInfo.oldVersionCode is filled in; otherwise
        // it is left as it was.
        boolean ret = false;
        String path = apkInfo.apkPath;
        File file = new File(path);
        if (!file.exists()) {
            LogUtils.error("ApkMgr", "checkApkIsInstalled file is not exists, + path" + path);
            ret = false;
        } else {
            PackageInfo newInfo = getPkgInfoByPath(path);
            if (newInfo == null) {
                LogUtils.error("ApkMgr", "checkApkIsInstalled newInfo == null ");
                ret = false;
            } else {
                LogUtils.debug("ApkMgr", "checkApkIsInstalled newInfo.packageName = " + newInfo.packageName + ", newInfo.versionCode = " +
                        newInfo.versionCode);
                PackageInfo oldInfo = getPackageInfo(context, newInfo.packageName);
                if (oldInfo != null) {
                    LogUtils.showLog("ApkMgr", "checkApkIsInstalled oldInfo.packageName = " + oldInfo.packageName +
                            ", oldInfo.versionCode = " + oldInfo.versionCode + ", path = " + oldInfo.applicationInfo.publicSourceDir);
                    apkInfo.oldVersionCode = oldInfo.versionCode;
                    ret = true;
                } else {
                    LogUtils.showLog("ApkMgr", "checkApkIsInstalled oldInfo == null ");
                    ret = false;
                }
            }
        }

        return ret;
    }


    /**
     * @return 安装界面是否已成功启动
     */
    public boolean installApk(Context context, String apkPath) {
        // True only means the installer screen started, not that installation finished. An empty
        // path, or any exception while building the URI or starting the activity, gives false.
        LogUtils.debug("ApkMgr", "installApk apkPath = " + apkPath);

        if (!TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-Activity context, such as a service or the application, start
            // the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                }


                context.startActivity(intent);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 启动安装
     *
     * @return false 队列可能已经为空，或发生其他异常导致安装无法开始
     */
    public boolean startQueue(Context context) {
        LogUtils.debug("ApkMgr", "startQueue begin !!");
        boolean ret = true;

        try {
            // This is cleared first, so a value from the previous APK never carries over, even
            // when this call fails early.
            mCurApkInstalled = false;

            if (mUpdateListener != null) {
                // The count is taken before poll, so it includes the entry about to be installed.
                // With 3 queued, onApkUpdate gets 3 and 2 remain afterwards. An empty queue calls
                // onApkComplete and counts as success.
                int count = getInstallCount();
                if (count == 0) {
                    mUpdateListener.onApkComplete();
                    return true;
                }
                mUpdateListener.onApkUpdate(getInstallCount());
            }

            // Without a listener, an empty queue reaches this point and poll returns null, so the
            // call returns false instead of reporting completion.
            ApkInfo apkInfo = installQueue.poll();
            if (apkInfo == null) {
                LogUtils.error("ApkMgr", "startQueue apkInfo == null");
                ret = false;
            } else if (StringUtils.isNotNull(apkInfo.apkPath)) {
                //判断当前版本是否已经安装
                if (checkApkIsInstalled(context, apkInfo)) {
                    mCurApkInstalled = true;
                }

                // poll has already removed the entry, so if the installer cannot start, the entry
                // is dropped and mIsInUpgrade and mCurApk keep their previous values.
                if (!installApk(context, apkInfo.apkPath)) {
                    LogUtils.error("ApkMgr", "startQueue install not started, path = " + apkInfo.apkPath);
                    return false;
                }
                mIsInUpgrade = true;
                mCurApk = apkInfo;

                ret = true;
            } else {
                LogUtils.error("ApkMgr", "startQueue apkInfo.apkPath == null");
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public int getInstallCount() {
        return installQueue != null ? installQueue.size() : 0;
    }


    /**
     * 解析Apk文件包信息
     */
    public PackageInfo getPkgInfoByPath(String apkPath) {
        PackageInfo info = null;

        if (StringUtils.isNull(apkPath)) {
            LogUtils.error("ApkMgr", "getPkgInfo, apkPath == null");
        } else {

            // This uses the app-wide context from OttContext rather than a caller's.
            // getPackageArchiveInfo returns null for a file that cannot be parsed as a package.
            info = OttContext.getInstance().getContext().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        }

        return info;
    }

    /**
     * 判断文件是否是apk
     *
     * @param apkPath 待解析的文件
     * @param pkgName 包名
     * @return false: 包名与文件不符 true:包名与文件相符
     */
    public boolean isApk(String apkPath, String pkgName) {
        boolean ret = false;

        LogUtils.debug("ApkMgr", "isApk apkPath = " + apkPath + ", pkgName = " + pkgName);
        PackageInfo newInfo = getPkgInfoByPath(apkPath);
        if (newInfo != null) {
            // Package names are compared ignoring case. A file that cannot be parsed always gives
            // false.
            if (newInfo.packageName.equalsIgnoreCase(pkgName)) {
                ret = true;
            }
        } else {
            LogUtils.error("ApkMgr", "checkApkIsInstalled newInfo == null ");
        }

        return ret;
    }
}
