/*
 * Reads start commands on the main thread and runs the launcher check on a worker thread. onCreate
 * readies OttContext and UpgradeProxy first, so the query and the install hand-over find them set
 * up. A check queries, downloads to DownloadManager's local file and hands the package on. It then
 * clears its busy flag and stops the service.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.DownloadManager;
import com.lanvezo.inside.upgrade.manager.DownloadResult;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * The launcher's own upgrade, started by action: "upgrade" (after sign-in) asks the upgrade server
 * for a newer launcher and, when there is one, downloads it (MD5 checked) and hands it to the
 * install screen; "upgrade_force" does the same while a forced upgrade is marked (preference
 * insideUpgradeMode 1); "intf" hands the package that the version page downloaded (extra
 * upgrade_file) to the install screen.
 */
public class InsideUpgradeService extends Service {
    private static final String TAG = "InsideUpgradeService";

    private static final String ACTION_UPGRADE = "bestv.ott.action.inside.upgrade.service.upgrade";
    private static final String ACTION_UPGRADE_FORCE = "bestv.ott.action.inside.upgrade.service.upgrade_force";
    private static final String ACTION_INTF = "bestv.ott.action.inside.upgrade.service.intf";
    private static final String KEY_FILE_PATH = "upgrade_file";

    /** A query or download is under way: further starts wait for its end. */
    private boolean mChecking = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the application context that asyncUpgradeBeans starts the install screen from, and
        // sets up ConfigProxy, which gives the upgrade paths.
        OttContext.getInstance(getApplicationContext());
        UpgradeProxy.getInstance().init(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reads as no action and falls to the last branch, which stops the service.
        String action = intent == null ? null : intent.getAction();
        LogUtils.debug(TAG, "onStartCommand, action=" + action);
        if (ACTION_INTF.equals(action)) {
            String filePath = intent.getStringExtra(KEY_FILE_PATH);
            if (!TextUtils.isEmpty(filePath)) {
                InsideUpgradeManager.getInstance().asyncUpgradeBeans(filePath, null);
            }
            // The hand-over starts the install screen on this thread, so the service stops right
            // away, whether or not a path came with the intent.
            stopSelf();
        } else if (ACTION_UPGRADE.equals(action)
                || (ACTION_UPGRADE_FORCE.equals(action) && uiutils.getPreferenceKeyIntValue(this, "insideUpgradeMode", 0) == 1)) {
            // upgrade_force with the preference unset, or set to anything but 1, falls to the last
            // branch and stops.
            checkUpgrade();
        } else {
            stopSelf();
        }
        // If the service is killed partway, it is not restarted without a new start, so an
        // unfinished check is dropped.
        return START_NOT_STICKY;
    }

    private synchronized void checkUpgrade() {
        // A start that arrives during a check returns here, and the running check's stopSelf then
        // ends the service for both starts.
        if (mChecking) {
            return;
        }
        mChecking = true;
        new Thread() {
            @Override
            public void run() {
                BesTVResult query = UpgradeProxy.getInstance().queryInsideUpgrade();
                Upgrade upgrade = (Upgrade) query.getResultObj();
                // A successful query is not enough: an answer with no package address also means
                // there is nothing to upgrade.
                if (query.isSuccessed() && upgrade != null && StringUtils.isNotNull(upgrade.getFileURL())) {
                    String filePath = DownloadManager.getInstance().getLocalUpgradeFile(upgrade);
                    // The download blocks this worker thread; a failure is only logged, because
                    // InsideUpgradeManager's listeners are not told from here.
                    BesTVResult ret = DownloadManager.getInstance().downloadPatch(InsideUpgradeService.this, filePath, upgrade, 5000);
                    LogUtils.debug(TAG, "upgrade " + upgrade.getLastedVersion() + " downloaded: " + ret.isSuccessed());
                    if (ret.isSuccessed()) {
                        InsideUpgradeManager.getInstance().asyncUpgradeBeans(((DownloadResult) ret.getResultObj()).descFile, upgrade);
                    }
                } else {
                    LogUtils.debug(TAG, "no newer launcher, retCode=" + query.getRetCode());
                }
                synchronized (InsideUpgradeService.this) {
                    // Cleared under the same monitor that checkUpgrade reads it under, so the next
                    // start can check again.
                    mChecking = false;
                }
                stopSelf();
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
