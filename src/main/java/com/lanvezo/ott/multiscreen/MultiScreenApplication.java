/*
 * Holds multiscreen state for the whole process in a lazily created singleton. init runs once: it
 * stores the application context, creates the manager and picks an OEM adapter from the target OEM
 * string. "sdyd" or "sdydzte" gives SDYD, "ydjd" gives YDJD, and anything else gives the default
 * adapter, with case ignored. startMultiService and registNetworkReceiver use the context and
 * manager that init sets, so init must have run first.
 */
package com.lanvezo.ott.multiscreen;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.multiscreen.oem.BaseOEMAdapter;
import com.lanvezo.ott.multiscreen.oem.MultiScreenOEMAdapter;
import com.lanvezo.ott.multiscreen.oem.SDYDOEMAdapter;
import com.lanvezo.ott.multiscreen.oem.YDJDOEMAdapter;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.ConnectionChangeReceiver;

public class MultiScreenApplication extends Application {

	private boolean isInited = false;
	private Context mAppContext = null;
	private static MultiScreenApplication mMultiScreenApplication = null;
	private MultiScreenManager mMultiScreenManager;
	private BaseOEMAdapter mOEMAdapter;
	private ConnectionChangeReceiver mConnectReceiver;

	/**
	 * Created with new on the first call, and every later caller gets that same object, so state
	 * set by init lives on it.
	 */
	public static MultiScreenApplication getInstance() {
		if (mMultiScreenApplication == null) {
			mMultiScreenApplication = new MultiScreenApplication();
		}

		return mMultiScreenApplication;
	}

	public void init(Context context) {
		if (context != null) {

			// A repeat init only logs, so the OEM adapter chosen first stays for the life of this
			// instance.
			if (isInited) {
				LogUtils.showLog("MultiScrApp_Smack", "isInited");
			} else {
				LogUtils.showLog("MultiScrApp_Smack", "init");
				mAppContext = context.getApplicationContext();
				if (mMultiScreenManager == null) {
					mMultiScreenManager = new MultiScreenManager();
				}
				String targetOEM = getTargetOEM();
				if ("sdyd".equalsIgnoreCase(targetOEM) || "sdydzte".equalsIgnoreCase(targetOEM)) {
					mOEMAdapter = new SDYDOEMAdapter();
				} else if ("ydjd".equalsIgnoreCase(targetOEM)) {
					mOEMAdapter = new YDJDOEMAdapter();
				} else {
					mOEMAdapter = new MultiScreenOEMAdapter();
				}
				isInited = true;
			}
		}
	}

	public void startMultiService(boolean needLogin) {
		mMultiScreenManager.startMultiServiceIfNeed(mAppContext, needLogin);
	}

	public BaseOEMAdapter getMultiScreenOEMAdapter() {
		return mOEMAdapter;
	}

	/**
	 * Prefers the target OEM from the adapter config. The finally block reads the local config
	 * whenever the value is still empty, whether or not an exception was thrown. For example, an
	 * empty config value falls back to the local one.
	 */
	public String getTargetOEM() {
		String targetOEM = "";
		try {
			// 优先从配置数据中获取targetOEM，如果没有数据，默认从本地配置读取
			targetOEM = AdapterManager.getInstance().getConfig().getTargetOEM();
		} catch (Exception e) {
			if (TextUtils.isEmpty(targetOEM)) {
				targetOEM = ConfigProxy.getInstance().getLocalConfig().getTargetOEM();
			}
		} finally {
			if (TextUtils.isEmpty(targetOEM)) {
				targetOEM = ConfigProxy.getInstance().getLocalConfig().getTargetOEM();
			}
		}
		LogUtils.showLog("MultiScrApp_Smack", "targetOEM=" + targetOEM);

		return targetOEM;
	}
	
	public Context getAppContext() {
		return mAppContext;
	}

	/**
	 * Registers for connectivity changes at most once per instance, using the context stored by
	 * init.
	 */
	public void registNetworkReceiver() {
		if (mConnectReceiver == null) {
			mConnectReceiver = new ConnectionChangeReceiver();
			mAppContext.registerReceiver(mConnectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}		
	}
	
}
