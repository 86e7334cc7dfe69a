package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The city list's scroll view: a fling goes a quarter as fast as a ScrollView's.
 */
public class SlowScrollView extends ScrollView {

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 4);
	}
}
