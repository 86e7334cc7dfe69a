package com.lanvezo.ott.proxy.forward;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvezo.ott.intf.IForward;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Opens the settings, network settings, system settings and weather screens. The entries
 * "AppForwardSetting", "AppForwardSysSetting", "AppForwardNetSetting" and "AppForwardWeather" of
 * AppForwardConfig.json (read by AppForwardUtils) may give ActionName, PackageName + ClassName and
 * ParamList [{key, value}] extras. Without an entry the built-in default action is used.
 */
public class ForwardProxy implements IForward {

	private static final String TAG = "ForwardProxy";
	private static ForwardProxy mInstance = null;
	Context mCT = null;

	private ForwardProxy() {
	}

	public static ForwardProxy getInstance() {
		if (mInstance == null) {
			mInstance = new ForwardProxy();
		}
		return mInstance;
	}

	@Override
	public void init(Context ct) {
		mCT = ct.getApplicationContext();
	}

	/**
	 * 设置
	 */
	public void startSetting(Context ct, Intent intent) {
		start(ct, intent, "AppForwardSetting", "bestv.ott.action.bestvsetting", true);
	}

	/**
	 * 系统设置
	 */
	public void startSysSetting(Context ct, Intent intent) {
		start(ct, intent, "AppForwardSysSetting", Settings.ACTION_SETTINGS, false);
	}

	/**
	 * 网络设置
	 */
	public void startNetSetting(Context ct, Intent intent) {
		start(ct, intent, "AppForwardNetSetting", Settings.ACTION_WIRELESS_SETTINGS, false);
	}

	/**
	 * 天气
	 */
	public void startWeather(Context ct, Intent intent) {
		start(ct, intent, "AppForwardWeather", "bestv.ott.action.weather", true);
	}

	/**
	 * The caller's intent (may be null) is filled in. A configured entry replaces the default
	 * action; a default action of this app is limited to this package.
	 */
	private void start(Context ct, Intent intent, String key, String defAction, boolean ownPackage) {
		Intent it = intent == null ? new Intent() : intent;
		try {
			AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(key);
			if (info != null) {
				if (!TextUtils.isEmpty(info.ActionName)) {
					it.setAction(info.ActionName);
				}
				if (!TextUtils.isEmpty(info.PackageName) && !TextUtils.isEmpty(info.ClassName)) {
					it.setClassName(info.PackageName, info.ClassName);
				}
				for (AppForwardParam param : info.ParamList) {
					it.putExtra(param.key, param.value);
				}
			} else {
				it.setAction(defAction);
				if (ownPackage) {
					it.setPackage(ct.getPackageName());
				}
			}
			LogUtils.debug(TAG, "start " + key + " : " + it);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ct.startActivity(it);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
