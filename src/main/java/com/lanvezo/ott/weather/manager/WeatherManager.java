package com.lanvezo.ott.weather.manager;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.res.Weather;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Client of the weather server (module service SERVICE_WEATHER, config TM_WEATHER_SERVICE):
 * GET address + city name answers {"city":..,"weathers":[one entry a day]}. Each answer is kept in
 * the weather cache folder, one file a city, and the kept answer is given when the server cannot
 * be reached; so the forecast the trigger service fetched for the default city is shown offline.
 */
public class WeatherManager {

	private static final String TAG = "WeatherManager";
	private static final int TIMEOUT = 10000;

	/** The box's default city (DefaultCity.txt of the config), or null when it has none. */
	public String getDefaultCity() {
		String city = AdapterManager.getInstance().getRes().getDefaultCity();
		return StringUtils.isNull(city) ? null : city;
	}

	/** The server's answer for the city, else the one kept last time, else null. */
	public String getWeatherJson(String city) {
		String cacheFile = ConfigProxy.getInstance().getSysConfig().getWeatherCachePath() + "/" + city + ".json";
		String json = null;
		try {
			String url = AuthenProxy.getInstance().getModuleService("SERVICE_WEATHER")
					+ URLEncoder.encode(city, "UTF-8");
			json = HttpUtils.readHttpResponse(HttpUtils.httpGet(url, TIMEOUT));
		} catch (IOException e) {
			LogUtils.error(TAG, "getWeatherJson " + city + " : " + e);
		}
		if (json == null) {
			return FileUtils.readFile(cacheFile);
		}
		FileUtils.writeFile(cacheFile, json);
		return json;
	}

	/**
	 * The entries of each city of "A|B|", by city name; the text of an entry (getWeeks) is the
	 * day's JSON. A city with no answer is left out.
	 */
	public HashMap<String, List<Weather>> getWeather(String cities) {
		HashMap<String, List<Weather>> weathers = new HashMap<String, List<Weather>>();
		for (String city : cities.split("\\|")) {
			String json = city.isEmpty() ? null : getWeatherJson(city);
			if (json == null) {
				continue;
			}
			try {
				JSONArray days = new JSONObject(json).getJSONArray("weathers");
				List<Weather> list = new ArrayList<Weather>();
				for (int i = 0; i < days.length(); i++) {
					Weather weather = new Weather();
					weather.setCity(city);
					weather.setWeeks(days.getJSONObject(i).toString());
					list.add(weather);
				}
				weathers.put(city, list);
			} catch (JSONException e) {
				LogUtils.error(TAG, "getWeather " + city + " : " + e);
			}
		}
		return weathers;
	}
}
