package com.lanvezo.ott.weather.env;

import android.content.Context;

/**
 * Context of the weather module (the weather screen and the trigger service): the application
 * context the weather icons' words are read with.
 */
public class OttContext {

	private static final OttContext INSTANCE = new OttContext();

	private Context mCT = null;

	public static OttContext getInstance() {
		return INSTANCE;
	}

	public void init(Context cxt) {
		mCT = cxt;
	}

	public Context getContext() {
		return mCT;
	}
}
