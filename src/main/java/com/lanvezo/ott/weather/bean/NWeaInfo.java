package com.lanvezo.ott.weather.bean;

import com.lanvezo.ott.weather.R;
import com.lanvezo.ott.weather.env.OttContext;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day of a city's forecast, as WeatherDataHandler reads it from the weather server's entry.
 * Kept by the weather screen in whdata.dat, so it is serialisable.
 */
public class NWeaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Weather words, in the order the screen checks them, and the icon of each. */
	private static final int[] ICON_WORDS = {R.string.rain, R.string.cloudy, R.string.shade,
			R.string.sunny, R.string.snow, R.string.foggy};
	private static final int[] ICONS = {R.drawable.besweather_besw_3, R.drawable.besweather_besw_1,
			R.drawable.besweather_besw_2, R.drawable.besweather_besw_0, R.drawable.besweather_besw_4,
			R.drawable.besweather_besw_5};

	/** City name. */
	public String region;
	/** Day of the entry, yyyy-MM-dd. */
	public String wdate;
	public String wweek;
	/** Time the server published the forecast, HH:mm. */
	public String wtime;
	public String weatherDay;
	public String templow;
	public String temphigh;
	public String direction;
	public String windlevel1;
	/** Icon of weatherDay, or null when it has none. */
	public Integer iconDay;

	/** The day of the entry, or null when wdate is not a date. */
	public Date getWdatetimeDate() {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(wdate);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getWweek() {
		return wweek;
	}

	/**
	 * The icon of the first weather word the text holds. A text with none of them throws
	 * IllegalArgumentException.
	 */
	public static int getIcon(String weatherDay) {
		for (int i = 0; i < ICON_WORDS.length; i++) {
			if (weatherDay.contains(OttContext.getInstance().getContext().getString(ICON_WORDS[i]))) {
				return ICONS[i];
			}
		}
		throw new IllegalArgumentException("no icon for " + weatherDay);
	}
}
