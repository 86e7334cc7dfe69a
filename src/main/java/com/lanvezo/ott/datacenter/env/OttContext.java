package com.lanvezo.ott.datacenter.env;

import android.content.Context;

import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Context of the data center: the bookmark, favorite and message providers and their database.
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
	 * Only the first call has an effect. The providers read their row limits from the local
	 * config, so the config proxy is set up here too.
	 */
	public synchronized void init(Context cxt) {
		try {
			if (!mInited) {
				LogUtils.debug("OttContext", "enter datacenter init");
				mCT = cxt;
				ConfigProxy.getInstance().init(cxt);
				mInited = true;
				LogUtils.debug("OttContext", "leave datacenter init");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return mCT;
	}

	/**
	 * After login the data center's database is opened, creating its tables on first use.
	 */
	public void doAfterLogined() {
		try {
			LogUtils.debug("OttContext", "datacenter doAfterLogined");
			Dao.getInstance().getWritableDatabase();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
