package com.lanvezo.ott.env;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

/**
 * Context of the play-authorisation and payment side (AuthProvider, PayManager, AsynPsManager).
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

	/**
	 * Only the first call has an effect; the config proxy is set up here too.
	 */
	public synchronized void init(Context cxt) {
		try {
			if (!mInited) {
				LogUtils.debug("OttContext", "enter init");
				mCT = cxt;
				ConfigProxy.getInstance().init(cxt);
				mInited = true;
				LogUtils.debug("OttContext", "leave init");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return mCT;
	}

	/**
	 * Whether the target OEM is JSDX.
	 */
	public boolean isJsdx() {
		return OemUtils.isJsdx();
	}
}
