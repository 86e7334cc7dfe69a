package com.lanvezo.ott.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.weather.manager.WeatherManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the weather screen: the weather manager and the stored city list. A list is kept in the
 * preferences as names each followed by a comma ("A,B,"), at most five; the first is the default
 * city.
 */
public class BesDefaultActivity extends BesTVBaseActivity {

	private static final String PREFS = "besweather";
	private static final int MAX_CITYS = 5;

	protected WeatherManager mWeatcManager;
	/** Default city of the weather service, and that city as it was when the screen opened. */
	protected String defaultCityName;
	protected String initDefaultCityName;
	/** Set once the default city is known; the loading threads wait for it. */
	protected volatile boolean isRequestOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeatcManager = new WeatherManager();
	}

	/** The stored names, none when nothing is stored. */
	public String[] read(String key) {
		String value = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
		return value.isEmpty() ? new String[0] : value.split(",");
	}

	public void save(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(key, value).commit();
	}

	/** Adds the city at the end; false when it is already there or the list is full. */
	public boolean addcity(String key, String city) {
		List<String> citys = new ArrayList<String>(Arrays.asList(read(key)));
		if (citys.contains(city) || citys.size() >= MAX_CITYS) {
			return false;
		}
		citys.add(city);
		saveCitys(citys);
		return true;
	}

	public void removeCity(String city) {
		List<String> citys = new ArrayList<String>(Arrays.asList(read("showcitys")));
		citys.remove(city);
		saveCitys(citys);
	}

	/** Makes the city the default one: it moves (or comes) to the front, within five cities. */
	public void resetDefCity(String city) {
		List<String> citys = new ArrayList<String>(Arrays.asList(read("showcitys")));
		citys.remove(city);
		citys.add(0, city);
		saveCitys(citys.subList(0, Math.min(citys.size(), MAX_CITYS)));
	}

	/**
	 * When the service's default city is not the one it gave last time (the box moved), the new
	 * one becomes the list's default city. The first city seen is only noted.
	 */
	public void checkDefCity(String city) {
		SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String last = prefs.getString("servicecity", null);
		if (city == null || city.equals(last)) {
			return;
		}
		prefs.edit().putString("servicecity", city).commit();
		if (last != null) {
			resetDefCity(city);
		}
	}

	public void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	private void saveCitys(List<String> citys) {
		StringBuilder value = new StringBuilder();
		for (String city : citys) {
			value.append(city).append(',');
		}
		save("showcitys", value.toString());
	}
}
