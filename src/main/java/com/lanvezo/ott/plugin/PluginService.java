/*
 * A started service that runs one plugin upgrade pass on an UpgradeThread and stops itself when
 * the thread reports back. Callers go through startFetchUpgrade, which throttles starts using a
 * static timestamp shared within the process. onStartCommand starts at most one thread at a time,
 * and skips the upgrade when PluginManage reports plugins disabled. onUpgradeEnd moves back to the
 * main thread, clears the thread, and stops the service.
 */
package com.lanvezo.ott.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.upgrade.UpgradeThread;
import com.lanvezo.ott.utils.LogUtils;

public class PluginService extends Service implements UpgradeThread.Callback{
    private static final String TAG = PluginService.class.getSimpleName();
    /**
     * Static, so the throttle applies across all callers in the process; it starts at 0 and resets
     * when the process restarts.
     */
    private static long sLastSyncTime = 0L;

    private Handler mMainHandler;
    private UpgradeThread mThread;

    public PluginService() {
    }

    public static void startFetchUpgrade(Context context){
        long nowTime = SystemClock.elapsedRealtime();
        LogUtils.debug(TAG, "[startFetchUpgrade] now=" + nowTime + ", sLastSyncTime=" + sLastSyncTime);

        // throttle: at most one sync every 250 seconds
        long timeElapse = nowTime- sLastSyncTime;
        // elapsedRealtime is in milliseconds, so the limit is 250,000 ms. A call at 400,000 after
        // a sync at 200,000 has an elapse of 200,000 and is dropped. Because the initial value is
        // 0, calls during the first 250 seconds after boot also return here.
        if(timeElapse < 250 * 1000){
            return;
        }

        // Recorded before startService, so a second call shortly after is dropped even if this
        // start does nothing.
        sLastSyncTime = nowTime;

        Intent intent = new Intent(context, PluginService.class);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mMainHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.showLog(TAG, "[onStartCommand] intent=" + intent);
        if(!PluginManage.getInstance().isEnable()){
            LogUtils.error(TAG, "[onStartCommand] plugin is disable, ignored");
            // The service stops only when no upgrade is running, so an upgrade already in progress
            // is not cut short by a later start.
            if(mThread == null){
                stopSelf(startId);
            }
            return 0;
        }

        startUpgradeThread();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpgradeThread(){
        // Repeated start commands while an upgrade runs reuse the existing thread instead of
        // starting a second one.
        if(mThread == null){
            mThread = new UpgradeThread(this);
            mThread.setCallback(this);
            mThread.start();
        }
    }
    @Override
    public void onUpgradeEnd(){
        // The callback comes from the upgrade thread; posting to the handler created in onCreate
        // keeps every read and write of mThread on the main thread, alongside onStartCommand.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mThread.interrupt();
                // Cleared so the next start command can create a fresh thread.
                mThread = null;
                stopSelf();
            }
        });
    }
}
