package com.lanvezo.ott.setting.env;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Context of the settings pages. initlauncherCachepath reads the config again, so that the cache
 * path (and the other paths of the config provider) that the about page's cache-clearing shortcut
 * and the upgrade download use are known.
 */
public class OttContext {

	private static OttContext mInstance = null;

	private Context mCT = null;

	private OttContext() {
	}

	public static OttContext getInstance() {
		if (null == mInstance) {
			mInstance = new OttContext();
		}
		return mInstance;
	}

	public void initlauncherCachepath(Context cxt) {
		mCT = cxt;
		ConfigProxy.getInstance().init(cxt);
		LogUtils.debug("OttContext", "setting cache path : " + ConfigProxy.getInstance().getSysConfig().getCachePath());
	}

	public Context getContext() {
		return mCT;
	}
}
