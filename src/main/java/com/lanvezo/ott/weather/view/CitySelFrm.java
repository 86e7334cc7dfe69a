package com.lanvezo.ott.weather.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.weather.BesweatherActivity;

/**
 * The mark over the city list's focused row: a ProvinceSelTag placed at the row's height and slid
 * from row to row.
 */
public class CitySelFrm extends FrameLayout {

	private final ProvinceSelTag tag;

	public CitySelFrm(BesweatherActivity context) {
		super(context);
		tag = new ProvinceSelTag(context);
		addView(tag);
	}

	public void setLocation(float y) {
		tag.setTranslationY(y);
	}

	public void move(float fromY, float toY) {
		ObjectAnimator.ofFloat(tag, "translationY", fromY, toY).setDuration(150).start();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		tag.setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void hide() {
		tag.setVisibility(View.INVISIBLE);
	}
}
