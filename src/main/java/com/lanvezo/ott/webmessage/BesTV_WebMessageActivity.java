/*
 * Relays an incoming web-message intent to a matching background service, then closes. onCreate
 * initialises the config, authentication and loader proxies and calls prepare. If the loader is
 * already loaded, prepare delivers at once. Otherwise it starts the loader with this activity as
 * listener, and onLoaded delivers the current intent. deliver copies the "param" extra into a
 * service intent inside this package and finishes the activity. Any failure during setup or
 * loading also finishes it.
 */
package com.lanvezo.ott.webmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.LogUtils;

public class BesTV_WebMessageActivity extends BesTVBaseActivity implements
		ILoader.ILoaderListener {

	private static final String TAG = "BesTV_WebMessageActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The three proxies are initialised before prepare, which queries LoaderProxy for its
		// loaded state.
		try {
			Context ct = getApplicationContext();
			ConfigProxy.getInstance().init(ct);
			AuthenProxy.getInstance().init(ct);
			LoaderProxy.getInstance().init(ct);
			prepare(getIntent());
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to init..., because of " + e.toString());
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent matters when loading is still pending: onLoaded delivers
		// getIntent(), so it then sends this newest intent rather than the original one.
		setIntent(intent);
		prepare(intent);
	}

	@Override
	public void onLoaded(Object obj) {
		deliver(getIntent());
	}

	@Override
	public void onInfo(int stage, String info) {
	}

	/**
	 * A loader failure closes the activity instead of leaving it open with nothing delivered.
	 */
	@Override
	public void onError(int errCode, String info) {
		finish();
	}

	protected void prepare(Intent it) {

		try {
			boolean loaded = LoaderProxy.getInstance().isLoaded();
			if (loaded){
				deliver(it);
			} else {
				LoaderProxy.getInstance().startLoader(this);
			}
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to init..., because of " + e.toString());
			finish();
		}

	}

	private void deliver(Intent it) {

		try {
			String action = it.getAction();
			String param = it.getStringExtra("param");

			LogUtils.debug(TAG, "action is " + action + ", param is " + param);

			Intent svrIt = new Intent();
			svrIt.putExtra("param", param);
			svrIt.setPackage(getPackageName());

			// The actions are compared case-insensitively, so "bestv.ott.action.webactmsg" also
			// routes to the action-message service.
			if ("bestv.ott.action.WebActMsg".equalsIgnoreCase(action)) {
				svrIt.setAction("bestv.ott.action.WebActMsgService");
			} else if ("bestv.ott.action.WebStartMsg"
					.equalsIgnoreCase(action)) {
				svrIt.setAction("bestv.ott.action.WebStartMsgService");
			}
			startService(svrIt);
			finish();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void setPageVisitedLogParam() {
	}

	/**
	 * The QoS record uses fixed "MarketPage"/other values with empty content code and category;
	 * only the enter and leave times come from the base class fields.
	 */
	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");

		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("MarketPage");
		qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
		qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);

		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance()
				.getQosManagerProxy();
		qosManagerProxy.send(qosLog);
	}

}
