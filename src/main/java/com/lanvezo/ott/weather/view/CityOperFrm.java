package com.lanvezo.ott.weather.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.BesweatherActivity;

/**
 * Focus of a city's edit menu (centred, 455 x 350 design pixels): curpostion 0 is the close
 * button, 1 "set as default city" (skipped for the default city) and 2 "delete". The marked option
 * grows; a menu row has the OperCitySelTag over it.
 */
public class CityOperFrm extends RelativeLayout {

	public int curpostion = 1;
	private final BesweatherActivity context;
	private final OperCitySelTag tag;

	public CityOperFrm(BesweatherActivity context) {
		super(context);
		this.context = context;
		setFocusable(true);
		tag = new OperCitySelTag(context);
		LayoutParams params = new LayoutParams(BesweatherActivity.resetWidth(440), BesweatherActivity.resetHeight(135));
		params.leftMargin = BesweatherActivity.resetWidth(420);
		addView(tag, params);
	}

	/** Marks the first option the city has: "set as default", or "delete" for the default city. */
	public void resetCurPosition() {
		moveTo(context.setDefFlag ? 2 : 1);
	}

	public void onKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && curpostion > 0) {
			moveTo(curpostion == 2 && context.setDefFlag ? 0 : curpostion - 1);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && curpostion < 2) {
			moveTo(curpostion == 0 && context.setDefFlag ? 2 : curpostion + 1);
		}
	}

	private void moveTo(int position) {
		mark(curpostion, false);
		mark(position, true);
		curpostion = position;
		if (position == 0) {
			tag.setVisibility(View.INVISIBLE);
		} else {
			LayoutParams params = (LayoutParams) tag.getLayoutParams();
			params.topMargin = BesweatherActivity.resetHeight(225 + (position - 1) * 135);
			tag.setLayoutParams(params);
			tag.setVisibility(View.VISIBLE);
			tag.start();
		}
	}

	private void mark(int position, boolean grow) {
		if (position == 0) {
			context.setCloseCity(grow);
		} else if (position == 1) {
			context.setDefCity(grow);
		} else {
			context.setDelCity(grow);
		}
	}
}
