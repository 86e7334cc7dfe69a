package com.lanvezo.ott.weather.tool;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.bean.NWeaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one day of the weather server's answer, {"date","week","time","weather","low","high",
 * "direction","level"}, into an NWeaInfo of the city.
 */
public class WeatherDataHandler {

	private static final String TAG = "WeatherDataHandler";

	private static WeatherDataHandler mInstance = null;

	private WeatherDataHandler() {
	}

	public static synchronized WeatherDataHandler getInstance() {
		if (mInstance == null) {
			mInstance = new WeatherDataHandler();
		}
		return mInstance;
	}

	/** A day that cannot be read gives an entry with only the city set. */
	public NWeaInfo parseResult(String weeks, String city) {
		NWeaInfo info = new NWeaInfo();
		info.region = city;
		try {
			JSONObject day = new JSONObject(weeks);
			info.wdate = day.optString("date");
			info.wweek = day.optString("week");
			info.wtime = day.optString("time");
			info.weatherDay = day.optString("weather");
			info.templow = day.optString("low");
			info.temphigh = day.optString("high");
			info.direction = day.optString("direction");
			info.windlevel1 = day.optString("level");
			info.iconDay = NWeaInfo.getIcon(info.weatherDay);
		} catch (JSONException e) {
			LogUtils.error(TAG, "parseResult " + city + " : " + e);
		} catch (IllegalArgumentException e) {
			LogUtils.debug(TAG, e.getMessage());
		}
		return info;
	}
}
