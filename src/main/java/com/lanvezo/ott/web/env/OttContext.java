package com.lanvezo.ott.web.env;

import android.content.Context;

/**
 * State shared by the web pages: the key mode of BesTVWebView (1: keys go to Android as they
 * are; otherwise they are translated and sent to the page) and the url of the last page, to
 * come back to.
 */
public class OttContext {

	private static OttContext mInstance = null;

	private Context mCT = null;
	private int mKeyMode = 0;
	private String mLastUrl = "";

	private OttContext() {
	}

	public static synchronized OttContext getInstance() {
		if (null == mInstance) {
			mInstance = new OttContext();
		}
		return mInstance;
	}

	public void init(Context cxt) {
		mCT = cxt;
	}

	public Context getContext() {
		return mCT;
	}

	public int getKeyMode() {
		return mKeyMode;
	}

	public void setKeyMode(int keyMode) {
		mKeyMode = keyMode;
	}

	public String getLastUrl() {
		return mLastUrl;
	}

	public void setLastUrl(String lastUrl) {
		mLastUrl = lastUrl;
	}
}
