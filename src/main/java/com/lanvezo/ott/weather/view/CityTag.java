package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The mark over the city roller's selected row: a NowCitySelTag.
 */
public class CityTag extends FrameLayout {

	private final NowCitySelTag tag;

	public CityTag(Context context) {
		super(context);
		tag = new NowCitySelTag(context);
		addView(tag);
	}

	public void start() {
		tag.setVisibility(View.VISIBLE);
		tag.start();
	}
}
