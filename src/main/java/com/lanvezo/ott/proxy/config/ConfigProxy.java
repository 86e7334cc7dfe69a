package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.intf.IConfig;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Client side of the config provider (authority com.lanvezo.ott.child.gw.provider.config):
 * path "sys" gives the SysConfig row, path "local" the LocalConfig row, and an update on "local"
 * hands cloud config content to the provider. Until init runs, the getters return objects holding
 * their defaults.
 */
public class ConfigProxy implements IConfig {

	private static final String TAG = "ConfigProxy";
	public static final String SYS_CONFIG_URI = "content://com.lanvezo.ott.child.gw.provider.config/sys";
	public static final String LOCAL_CONFIG_URI = "content://com.lanvezo.ott.child.gw.provider.config/local";

	private static ConfigProxy mInstance = null;
	Context mCT = null;
	SysConfig mSysConfig = new SysConfig();
	LocalConfig mLocalConfig = new LocalConfig();
	LocalConfigObserver mObserver = null;

	private ConfigProxy() {
	}

	public static ConfigProxy getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigProxy();
		}
		return mInstance;
	}

	@Override
	public void init(Context ct) {
		init(ct, false);
	}

	/**
	 * Reads both rows again on every call. With observe, a change notified on the local URI (sent
	 * by the provider after new cloud content) reloads the local config; registered at most once.
	 */
	public void init(Context ct, boolean observe) {
		try {
			mCT = ct.getApplicationContext();
			loadSysConfig();
			loadLocalConfig();
			if (observe && mObserver == null) {
				mObserver = new LocalConfigObserver();
				mCT.getContentResolver().registerContentObserver(Uri.parse(LOCAL_CONFIG_URI), true, mObserver);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	class LocalConfigObserver extends ContentObserver {
		LocalConfigObserver() {
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.debug(TAG, "local config changed");
			loadLocalConfig();
		}
	}

	private synchronized void loadSysConfig() {
		Cursor cursor = null;
		try {
			cursor = mCT.getContentResolver().query(Uri.parse(SYS_CONFIG_URI), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				SysConfig sysConfig = new SysConfig();
				sysConfig.init(cursor);
				mSysConfig = sysConfig;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The held object is replaced only when the new row was read completely.
	 */
	private synchronized void loadLocalConfig() {
		Cursor cursor = null;
		try {
			cursor = mCT.getContentResolver().query(Uri.parse(LOCAL_CONFIG_URI), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				LocalConfig localConfig = new LocalConfig();
				localConfig.init(cursor);
				mLocalConfig = localConfig;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public SysConfig getSysConfig() {
		return mSysConfig;
	}

	public LocalConfig getLocalConfig() {
		return mLocalConfig;
	}

	/**
	 * A fresh read of user.properties in the config directory on each call.
	 */
	public AuthConfig getAuthConfig() {
		AuthConfig authConfig = new AuthConfig();
		authConfig.init(mSysConfig.getConfigPath() + "/user.properties");
		return authConfig;
	}

	public String getConfigValue(String configName) {
		return mLocalConfig.getConfigValue(configName);
	}

	public String getSN() {
		return mSysConfig.getSn();
	}

	public String getTVID() {
		return mSysConfig.getTvID();
	}

	public String getTVProfile() {
		return mSysConfig.getTvProfile();
	}

	@Override
	public String getTargetOEM() {
		return mLocalConfig.getTargetOEM();
	}

	/**
	 * OTT_MODE 0: the full launcher on its own box.
	 */
	public boolean isFullMode() {
		return mLocalConfig.getOttMode() == 0;
	}

	/**
	 * OTT_MODE 1: the lite app inside another vendor's box.
	 */
	public boolean isInsideLiteMode() {
		return mLocalConfig.getOttMode() == 1;
	}

	/**
	 * values carries "CloudConfigContent" (ConfigResult JSON). The provider merges and stores it;
	 * the local config is read again right after, so the caller sees the new values at once.
	 */
	public void updateCloudConfigContent(ContentValues values) {
		try {
			mCT.getContentResolver().update(Uri.parse(LOCAL_CONFIG_URI), values, null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		loadLocalConfig();
	}
}
