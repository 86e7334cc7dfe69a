package com.lanvezo.ott.service;

import android.content.Intent;

import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * Starts WeatherTriggerService, which refreshes the default city's forecast: first after the
 * weather delay, then every weather period of the local config (both TM_WEATHER_PERIOD).
 */
class WeatherTask extends DaemonTask {
    private static WeatherTask mInstance = null;

    private WeatherTask() {
        mFirstInterval = ConfigProxy.getInstance().getLocalConfig().getWeatherDelay();
        mTaskInterval = ConfigProxy.getInstance().getLocalConfig().getWeatherPeriod();
    }

    public static WeatherTask getInstance() {
        if (mInstance == null) {
            mInstance = new WeatherTask();
        }
        return mInstance;
    }

    @Override
    public void doRun() {
        mContext.startService(new Intent(mContext, WeatherTriggerService.class));
    }
}
