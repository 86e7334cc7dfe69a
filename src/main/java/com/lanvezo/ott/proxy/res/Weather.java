package com.lanvezo.ott.proxy.res;

/**
 * One weather entry of a city: the city name and the entry's weather text (getWeeks), which the
 * weather screen parses.
 */
public class Weather {

	String city = "";
	String weeks = "";

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
}
