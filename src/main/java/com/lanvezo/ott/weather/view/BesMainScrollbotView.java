package com.lanvezo.ott.weather.view;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.bean.WeatherItem;

/**
 * The bottom strip of the five stored cities, three of them shown at a time beside the
 * manage-cities slot. position (1 to 3) is the first city shown; moving the strip shows the
 * arrows of the side that has more cities.
 */
public class BesMainScrollbotView extends FrameLayout {

	public int position = 1;
	private final BesweatherActivity context;
	private final FrameLayout window;
	private final WeatherItem[] items = new WeatherItem[5];
	private final int slotWidth;

	public BesMainScrollbotView(BesweatherActivity context) {
		super(context);
		this.context = context;
		slotWidth = BesweatherActivity.resetWidth(300);
		window = new FrameLayout(context);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < items.length; i++) {
			items[i] = new WeatherItem(context);
			items[i].setOnClickListener(context.weatherOnClickListener);
			row.addView(items[i], slotWidth, LayoutParams.MATCH_PARENT);
		}
		window.addView(row, slotWidth * items.length, LayoutParams.MATCH_PARENT);
		LayoutParams windowParams = new LayoutParams(slotWidth * 3, LayoutParams.MATCH_PARENT);
		windowParams.leftMargin = slotWidth;
		addView(window, windowParams);
	}

	public WeatherItem getWeatherItem1() {
		return items[0];
	}

	public WeatherItem getWeatherItem2() {
		return items[1];
	}

	public WeatherItem getWeatherItem3() {
		return items[2];
	}

	public WeatherItem getWeatherItem4() {
		return items[3];
	}

	public WeatherItem getWeatherItem5() {
		return items[4];
	}

	/** Shows one more city on the right, when there is one. */
	public void moveRight() {
		if (position < 3 && items[position + 2].isFlag()) {
			position++;
			show();
		}
	}

	public void moveLeft() {
		if (position > 1) {
			position--;
			show();
		}
	}

	private void show() {
		window.scrollTo((position - 1) * slotWidth, 0);
		context.setLeftStatus(position > 1);
		context.setRightStatus(position < 3 && items[position + 2].isFlag());
	}
}
