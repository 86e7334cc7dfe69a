package com.lanvezo.ott.proxy.app;

import android.content.Context;

import com.lanvezo.ott.intf.IAppMgr;

/**
 * Application-manager slot of AdapterManager; it only keeps the application context.
 */
public class AppProxy implements IAppMgr {

	private static AppProxy mInstance = null;
	Context mCT = null;

	private AppProxy() {
	}

	public static AppProxy getInstance() {
		if (mInstance == null) {
			mInstance = new AppProxy();
		}
		return mInstance;
	}

	@Override
	public void init(Context ct) {
		mCT = ct.getApplicationContext();
	}
}
