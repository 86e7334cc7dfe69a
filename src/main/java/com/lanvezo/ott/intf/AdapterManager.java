/*
 * Holds one shared set of service proxies behind their interfaces. init fills each slot from its
 * proxy singleton and calls that proxy's init with the context, in the order config, loader, auth,
 * data center, QoS, resources, app manager, forward, screen saver, then the QoS manager. The
 * getters return these slots, so they give null until init has run with a non-null context.
 */
package com.lanvezo.ott.intf;

import android.content.Context;

import com.lanvezo.ott.proxy.app.AppProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.proxy.qos.IQos;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.proxy.res.ResProxy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;

public class AdapterManager {

	private static AdapterManager mInstance = null;
	private IForward mForward = null;
	private IAppMgr mAppMgr = null;
	private IAuth mAuth = null;
	private IConfig mConfig = null;
	private IDataCenter mDataCenter = null;
	private ILoader mLoader = null;
	private IQos mQos = null;
	private IRes mRes = null;
	private IScreenSaver mScreenSaver = null;
	
	private IQosManagerProxy mIQosManagerProxy = null;

	private AdapterManager() {
	}

	public static AdapterManager getInstance() {
		if (mInstance == null) {
			mInstance = new AdapterManager();
		}
		return mInstance;
	}

	public void init(Context ct) {
		// A null context leaves every slot unset, so all getters keep returning null.
		if (ct != null) {
			// Each slot is checked before it is set, so calling init again skips proxies already
			// set up and never runs their init twice.
			if (mConfig == null) {
				mConfig = ConfigProxy.getInstance();
				mConfig.init(ct);
			}
			if (mLoader == null) {
				mLoader = LoaderProxy.getInstance();
				mLoader.init(ct);
			}
			if (mAuth == null) {
				mAuth = AuthenProxy.getInstance();
				mAuth.init(ct);
			}
			if (mDataCenter == null) {
				mDataCenter = DataProxy.getInstance();
				mDataCenter.init(ct);
			}
			if (mQos == null) {
				mQos = QosProxy.getInstance();
				mQos.init(ct);
			}
			if (mRes == null) {
				mRes = ResProxy.getInstance();
				mRes.init(ct);
			}
			if (mAppMgr == null) {
				mAppMgr = AppProxy.getInstance();
				mAppMgr.init(ct);
			}
			if (mForward == null) {
				mForward = ForwardProxy.getInstance();
				mForward.init(ct);
			}
			if (mScreenSaver == null) {
				mScreenSaver = ScreenSaverProxy.getInstance();
				mScreenSaver.init(ct);
			}
			
			if (mIQosManagerProxy == null) {
				mIQosManagerProxy = QosManagerProxy.getInstance();
				// Unlike the others, the QoS manager proxy's init takes no context.
				mIQosManagerProxy.init();
			}
		}
	}

	public IAuth getAuth() {
		return mAuth;
	}

	public IConfig getConfig() {
		return mConfig;
	}

	public IDataCenter getDataCenter() {
		return mDataCenter;
	}

	public ILoader getLoader() {
		return mLoader;
	}

	public IRes getRes() {
		return mRes;
	}

	public IScreenSaver getIScreenSaver() {
		return mScreenSaver;
	}
	
	
	public IQosManagerProxy getQosManagerProxy(){
		return mIQosManagerProxy;
	}
}
