package com.lanvezo.ott.config.env;

import android.content.Context;

import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Context of the config module. init stores the context, which PathAdapter needs, and then loads
 * the configuration once.
 */
public class OttContext {

	private static OttContext mInstance = null;

	private Context mCT = null;
	private boolean mInited = false;

	private OttContext() {
	}

	public static OttContext getInstance() {
		if (null == mInstance) {
			mInstance = new OttContext();
		}
		return mInstance;
	}

	public synchronized void init(Context cxt) {
		try {
			if (!mInited) {
				LogUtils.debug("OttContext", "enter config init");
				mCT = cxt;
				BesTVConfig.INSTANCE.init();
				mInited = true;
				LogUtils.debug("OttContext", "leave config init");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return mCT;
	}
}
