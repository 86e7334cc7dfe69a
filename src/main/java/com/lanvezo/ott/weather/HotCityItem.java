package com.lanvezo.ott.weather;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One slot of the city manager: the slot number (empty for the add slot) over the city name. The
 * marked slot is shown in white, the others in grey.
 */
public class HotCityItem extends LinearLayout {

	private final TextView tvIndex;
	private final TextView tvCityName;

	public HotCityItem(Context context, String index, String cityName) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		tvIndex = new TextView(context);
		tvIndex.setText(index);
		tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		addView(tvIndex);
		tvCityName = new TextView(context);
		tvCityName.setText(cityName);
		tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		addView(tvCityName);
		setFocus(false);
	}

	public TextView getTvCityName() {
		return tvCityName;
	}

	public void setFocus(boolean focus) {
		int color = focus ? Color.WHITE : 0xff9c9c9c;
		tvIndex.setTextColor(color);
		tvCityName.setTextColor(color);
	}
}
