/*
 * Gives a default city name and the list of weather entries for a given city.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.res.Weather;

import java.util.List;

public interface IRes extends IBase {

	public String getDefaultCity();

	public List<Weather> getWeather(String city);
}
