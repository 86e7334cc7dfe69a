/*
 * A short-lived service that, on each start command, fetches weather for the default city on a
 * background thread and then starts the weather service with an action intent inside this app's
 * package. The service asks to stop itself right after spawning the thread, and the thread keeps
 * running on its own.
 */
package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;

public class WeatherTriggerService extends Service {
    private WeatherManager mWeatherManager = null;

    private void updateDefualtWeather() {
        LogUtils.debug("WeatherTriggerService", "start updateDefualtWeather");
        try {
            mWeatherManager = new WeatherManager();
            String CityCode = mWeatherManager.getDefaultCity();
            mWeatherManager.getWeatherJson(CityCode);
            Intent intent = new Intent("bestv.ott.action.weatherservice");
            intent.setPackage(OttContext.getInstance().getContext().getPackageName());
            OttContext.getInstance().getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("WeatherTriggerService", "leave updateDefualtWeather");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        LogUtils.debug("WeatherTriggerService", "run WeatherTriggerService");
        // This must run before the thread starts, because updateDefualtWeather reads the package
        // name and starts the service through OttContext.
        OttContext.getInstance().init(this.getApplicationContext());
        new Thread() {
            @Override
            public void run() {
                super.run();
                updateDefualtWeather();
            }
        }.start();

        // 启动线程更新天气后，立即停止服务
        this.stopSelf(startId);

        return super.onStartCommand(intent, flags, startId);
    }

}
