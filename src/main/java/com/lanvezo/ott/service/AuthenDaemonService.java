package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Started once the login succeeded (authen OttContext.ottLogined): keeps the operator token and
 * the module table fresh (AuthenTask), polls the message server (DataTask) and has the default
 * city's weather refreshed (WeatherTask).
 */
public class AuthenDaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each task is scheduled on the first start only; later starts change nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("AuthenDaemonService", "onStartCommand");
        AuthenTask.getInstance().start(getApplicationContext());
        DataTask.getInstance().start(getApplicationContext());
        WeatherTask.getInstance().start(getApplicationContext());
        return START_STICKY;
    }
}
