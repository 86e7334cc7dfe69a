/*
 * Runs "logcat -v time -f <path>" as a child process for the path in the "save_path" start extra
 * and kills that process when the service is destroyed. onStart rejects null intents and duplicate
 * starts, deletes any existing file at the path, creates its directories and then calls startLog
 * on a new thread. startLog and stopLog share mProcess and mDestroyed under the service's monitor,
 * so a thread that starts late cannot launch logcat after onDestroy.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public class LogcatService extends Service {
    private boolean mRunning = false;
    private Process mProcess = null;
    private String mSavePath = null;
    private Timer mTimer = null;
    private Context mContext = null;
    private boolean mDestroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("LogcatService","enter onCreate : process id = " + android.os.Process.myPid());
        LogUtils.debug("LogcatService","leave onCreate.");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.debug("LogcatService", "onStart, running = " + mRunning);
        mContext = getApplicationContext();
        // A null intent arrives when the system restarts the service; there is no path, so it only
        // shows an error toast.
        if (intent == null) {
            //重启直接进入此处null = service
            Toast.makeText(mContext, getString(R.string.devtool_logcat_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // While mRunning is set, later starts are ignored even if they carry a new path; only
        // stopLog clears it.
        if (mRunning) {
            return;
        }

        mSavePath = intent.getStringExtra("save_path");
        if (StringUtils.isNull(mSavePath)) {
            LogUtils.debug("LogcatService", "save_path is null");
            return;
        }
        mRunning = true;
        // Any earlier file at the same path is removed before logcat writes to it.
        if (mProcess == null) {
            File logfile = new File(mSavePath);
            if (logfile.exists()) {
                logfile.delete();
            }
        }
        FileUtils.createDirIfNotExist(mSavePath);
        new Thread(new Runnable() {
            public void run() {
                startLog(mSavePath);
            }
        }).start();
        LogUtils.debug("LogcatService", "leave onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("LogcatService", "onDestroy");
        synchronized (this) {
            mDestroyed = true;
        }
        stopLog();
    }

    public void startLog(String path) {
        LogUtils.debug("LogcatService", "start log : " + path);
        ArrayList<String> cmds = new ArrayList<String>();
        cmds.add("logcat");
        cmds.add("-v");
        cmds.add("time");
        cmds.add("-f");
        cmds.add(path);
        try {
            synchronized (this) {
                // onDestroy sets mDestroyed under the same lock, so if it ran before this thread
                // got here, no process is created.
                if (mProcess == null && !mDestroyed) {
                    mProcess = Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()]));
                }
            }
        } catch (Throwable e) {
            stopToast();
            LogUtils.debug("LogcatService", "startLog is run error");
            e.printStackTrace();
        }
    }

    public void stopLog() {
        synchronized (this) {
            if (mProcess != null) {
                mProcess.destroy();
                mProcess = null;
            }
        }
        stopToast();
        // Cleared only after the process is destroyed, so a later onStart on a live instance can
        // launch logcat again.
        mRunning = false;
    }

    private void stopToast() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
