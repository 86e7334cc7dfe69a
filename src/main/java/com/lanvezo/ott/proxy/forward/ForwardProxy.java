package com.lanvezo.ott.proxy.forward;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvezo.ott.intf.IForward;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Opens the settings, network settings, system settings and weather screens. init reads
 * AppForwardConfig.json from the config directory: an object whose entries "AppForwardSetting",
 * "AppForwardSysSetting", "AppForwardNetSetting" and "AppForwardWeather" may give ActionName,
 * PackageName + ClassName and ParamList [{key, value}] extras. Without an entry the built-in
 * default action is used.
 */
public class ForwardProxy implements IForward {

	private static final String TAG = "ForwardProxy";
	private static ForwardProxy mInstance = null;
	Context mCT = null;
	JSONObject mForwardConfig = new JSONObject();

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
		FileInputStream in = null;
		try {
			String file = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/AppForwardConfig.json";
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			mForwardConfig = new JSONObject(out.toString("UTF-8"));
		} catch (Throwable e) {
			LogUtils.error(TAG, "fail to read forward config, because of " + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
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
			JSONObject info = mForwardConfig.optJSONObject(key);
			if (info != null) {
				String action = info.optString("ActionName");
				String packageName = info.optString("PackageName");
				String className = info.optString("ClassName");
				if (!TextUtils.isEmpty(action)) {
					it.setAction(action);
				}
				if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
					it.setClassName(packageName, className);
				}
				JSONArray params = info.optJSONArray("ParamList");
				if (params != null) {
					for (int i = 0; i < params.length(); i++) {
						JSONObject param = params.optJSONObject(i);
						if (param != null) {
							it.putExtra(param.optString("key"), param.optString("value"));
						}
					}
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
