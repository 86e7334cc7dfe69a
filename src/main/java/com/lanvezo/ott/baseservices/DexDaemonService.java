/*
 * Runs MultiDex installation on a background worker while a loading screen is shown.
 * onStartCommand raises the shared static flag mNeedWait, starts LoadDexActivity and then hands
 * the intent to the IntentService queue. On the worker, onHandleIntent installs the dex, records
 * the digest through MyApplication.installFinish and clears the flag. Once the queue drains,
 * onDestroy schedules the process to be killed.
 */
package com.lanvezo.ott.baseservices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.lanvezo.ott.utils.LogUtils;

public class DexDaemonService extends IntentService {
    /**
     * LoadDexActivity reads this flag to decide whether to stay open, and it stays true from the
     * start request until the install attempt ends.
     */
    protected static boolean mNeedWait = false;
    private Handler mHandler = new Handler();

    public DexDaemonService() {
        super("loaddex");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("[DexDaemonService]", "onStartCommand.");
        if (mNeedWait) {
            // do nothing, already start
        } else {
            LogUtils.debug("[DexDaemonService]", "onStartCommand dex ready yet.");
        }
        mNeedWait = true;
        Intent loadDexIntent = new Intent();
        loadDexIntent.setClass(this, LoadDexActivity.class);
        loadDexIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            LogUtils.debug("[DexDaemonService]", "start LoadDexActivity");
            startActivity(loadDexIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Calling the superclass queues the intent for onHandleIntent, and START_NOT_STICKY keeps
        // the system from restarting the service after it is killed.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("[DexDaemonService]", "onDestroy");
        // 6000 ms after the service is destroyed, the whole current process ends, not only this
        // service.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000 * 6);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The finally block stores the digest through installFinish whether the install succeeds
        // or throws, and that stored value is what ends the polling in
        // MyApplication.waitForDexopt.
        try {
            MultiDex.install(getApplication());
            // only reached when install succeeds
            LogUtils.debug("[DexDaemonService]", "MultiDex install finish");
        } catch (Exception e) {
            LogUtils.error("[DexDaemonService]", e.getLocalizedMessage());
        } finally {
            ((MyApplication) getApplication()).installFinish(getApplication());
            mNeedWait = false; // for any error, wake up main thread to finish
            // loading
        }
    }

}
