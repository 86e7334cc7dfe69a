/*
 * Builds one cell in code: a 72 by 72 pixel icon on the left, and beside it a vertical column of
 * three white texts, city (30sp) above weather and temperature (22sp each). setWeatherMsg fills
 * the cell and records the name that getCityname returns, the flag is only stored for the caller
 * to read back, and setFocus scales the whole cell.
 */
package com.lanvezo.ott.weather.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One city of the weather screen's bottom strip: its name, today's icon, weather and temperatures.
 * The flag tells whether a stored city fills it; the marked city is shown larger.
 */
public class WeatherItem extends LinearLayout {

	private final TextView tvCity;
	private final ImageView imgIcon;
	private final TextView tvWeather;
	private final TextView tvTemperature;
	/**
	 * Until setWeatherMsg is first called, getCityname gives the empty string rather than null.
	 */
	private String cityname = "";
	private boolean flag = false;

	public WeatherItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		imgIcon = new ImageView(context);
		addView(imgIcon, 72, 72);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// The order of these calls sets the order of the rows from top to bottom.
		tvCity = text(texts, 30);
		tvWeather = text(texts, 22);
		tvTemperature = text(texts, 22);
		addView(texts);
	}

	private static TextView text(LinearLayout parent, int size) {
		TextView text = new TextView(parent.getContext());
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		parent.addView(text);
		return text;
	}

	/** A null icon shows none. */
	public void setWeatherMsg(String city, String temperature, String weather, Integer icon) {
		cityname = city;
		tvCity.setText(city);
		tvTemperature.setText(temperature);
		tvWeather.setText(weather);
		if (icon == null) {
			// INVISIBLE, not GONE, keeps the icon's 72 pixels, so the texts stay in the same place
			// as in cells that show an icon.
			imgIcon.setVisibility(View.INVISIBLE);
		} else {
			imgIcon.setImageResource(icon);
			imgIcon.setVisibility(View.VISIBLE);
		}
	}

	public String getCityname() {
		return cityname;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setFocus(boolean focus) {
		// Scaling does not change the layout, so a focused cell grows over its neighbours instead
		// of pushing them aside.
		float scale = focus ? 1.15f : 1f;
		setScaleX(scale);
		setScaleY(scale);
	}
}
