/*
 * Keeps one process-wide manager that tells its registered listeners how the in-app upgrade goes.
 * Each download runs on a thread of its own and reports there. The install screen gets the package
 * path and the upgrade-mode preference. A package-added receiver, registered at most once, reports
 * when an install ends. Every dispatch goes to a copy of the listener list, so callbacks run
 * outside its lock.
 */
package com.lanvezo.inside.upgrade.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.inside.upgrade.UpgradeActivity;
import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-app upgrade's download and install: a package is downloaded and checked
 * (DownloadManager) on a worker thread, handed to the install screen (UpgradeActivity), and the
 * registered listeners hear the download's end, an error, and the install's end (a package added).
 */
public class InsideUpgradeManager {
    private static final String TAG = "InsideUpgradeManager";

    private static InsideUpgradeManager mInstance = null;

    /**
     * Guarded by its own monitor, because callers add and remove listeners while worker threads
     * dispatch to them.
     */
    private final List<IUpgradeListener> mListeners = new ArrayList<IUpgradeListener>();

    private BroadcastReceiver mApkReceiver = null;

    private InsideUpgradeManager() {
    }

    public static synchronized InsideUpgradeManager getInstance() {
        if (mInstance == null) {
            mInstance = new InsideUpgradeManager();
        }
        return mInstance;
    }

    public void regeditListener(IUpgradeListener listener) {
        synchronized (mListeners) {
            // Registering the same listener twice keeps one entry, so it is called once per event.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregeditListener(IUpgradeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** Listens for installed packages, which end an install. */
    public synchronized void regeditApkReceiver(Context context) {
        // A second registration is ignored, so one added package is not reported twice.
        if (mApkReceiver != null) {
            return;
        }
        mApkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "package added: " + intent.getDataString());
                // Any package added on the device counts, not only the upgrade's, and each
                // broadcast reports a total of 1.
                sendUpgradeApkComplete(1);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter without that scheme would not
        // receive them.
        filter.addDataScheme("package");
        // The application context lets the receiver outlive the caller's context; unregistering
        // goes through the same context.
        context.getApplicationContext().registerReceiver(mApkReceiver, filter);
    }

    public synchronized void unregeditApkReceiver(Context context) {
        if (mApkReceiver != null) {
            context.getApplicationContext().unregisterReceiver(mApkReceiver);
            mApkReceiver = null;
        }
    }

    /** Downloads upgrade's file to filePath on a new thread; the listeners hear the result. */
    public void asyncDownLoadUpgradeFile(final Context context, final String filePath, final Upgrade upgrade,
            final int timeout) {
        // Each call starts its own thread, so two calls download at the same time, and listeners
        // are called on these threads.
        new Thread() {
            @Override
            public void run() {
                BesTVResult ret = DownloadManager.getInstance().downloadPatch(context, filePath, upgrade, timeout);
                LogUtils.debug(TAG, "asyncDownLoadUpgradeFile, retCode=" + ret.getRetCode() + ", resultCode=" + ret.getResultCode());
                if (ret.isSuccessed()) {
                    for (IUpgradeListener listener : listeners()) {
                        listener.onUpgradeDownloaded(ret);
                    }
                } else {
                    // On failure the listeners get the result code as errCode, with the whole
                    // result alongside.
                    reportError(ret.getResultCode(), ret);
                }
            }
        }.start();
    }

    /**
     * Hands the downloaded package to the install screen; a forced upgrade (preference
     * insideUpgradeMode 1) is carried on as its upgrade_mode.
     */
    public void asyncUpgradeBeans(String filePath, Upgrade upgrade) {
        Context context = OttContext.getInstance().getContext();
        LogUtils.debug(TAG, "asyncUpgradeBeans, filePath=" + filePath);
        Intent intent = new Intent(context, UpgradeActivity.class);
        // The application context is not an activity, so it can only start the screen in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", filePath);
        // An unset preference reads as 0.
        intent.putExtra("upgrade_mode", uiutils.getPreferenceKeyIntValue(context, "insideUpgradeMode", 0));
        context.startActivity(intent);
    }

    public void sendUpgradeApkComplete(int total) {
        for (IUpgradeListener listener : listeners()) {
            listener.onUpgradeApkComplete(total);
        }
    }

    public void reportError(int errCode, BesTVResult ret) {
        for (IUpgradeListener listener : listeners()) {
            listener.onUpgradeError(errCode, ret);
        }
    }

    /** Deletes the partly downloaded app-store packages. */
    public void clearUpgradeRes() {
        clearUpgradeDir(Constants.getInstance().getAppStoreApkPath(), false, true);
    }

    /**
     * Deletes, in dir, the complete files (files) and the partly downloaded ones (tempFiles).
     */
    public void clearUpgradeDir(String dir, boolean files, boolean tempFiles) {
        // listFiles gives null for a missing path or for one that is not a folder, so there is
        // nothing to delete.
        File[] list = new File(dir).listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            // A name that ends with FileUtils.getTempName of an empty name counts as partly
            // downloaded; with files false and tempFiles true, as clearUpgradeRes passes them,
            // only those files are deleted.
            boolean temp = file.getName().endsWith(FileUtils.getTempName(""));
            if (file.isFile() && (temp ? tempFiles : files)) {
                LogUtils.debug(TAG, "clearUpgradeDir, delete " + file + ": " + file.delete());
            }
        }
    }

    private List<IUpgradeListener> listeners() {
        // The copy lets a listener unregister inside its own callback without changing the list
        // being walked.
        synchronized (mListeners) {
            return new ArrayList<IUpgradeListener>(mListeners);
        }
    }
}
