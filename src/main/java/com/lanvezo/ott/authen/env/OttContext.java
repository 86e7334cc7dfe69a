/*
 * Holds one process-wide instance that keeps the app Context and, once init has run, hands out
 * device identity values read from ConfigProxy's system config. init must come first. It stores
 * the Context and then sets up the config, config-updater, system-properties and QoS proxies in
 * that order, and its flag turns later calls into no-ops. The getters only delegate to
 * ConfigProxy. ottLogined, ottStarted and startAutoLoginService use the stored Context to start
 * services and send broadcasts limited to this app's package.
 */
package com.lanvezo.ott.authen.env;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.manager.config.ConfigUpdater;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysPropertiesProxy;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.service.AuthenDaemonService;
import com.lanvezo.ott.service.AutoLoginService;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

public class OttContext {

	/**
	 * Created lazily by getInstance; the private constructor stops other code from making its own
	 * copy.
	 */
	private static OttContext mInstance = null;

	private Context mCT = null;
	/**
	 * Set only after the four proxy init calls return, so if one of them throws, the flag stays
	 * false and a later init call runs the whole sequence again.
	 */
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
	 * Synchronized so two callers cannot run the setup sequence at the same time. Any Throwable is
	 * printed and swallowed, so the caller gets no sign that setup failed.
	 */
	public synchronized void init(Context cxt) {
		try {
			if (false == mInited) {
				LogUtils.debug("OttContext", "enter init");
				
				// The Context is stored first, so it is kept even if a proxy init after it throws.
				setContext(cxt);
				ConfigProxy.getInstance().init(cxt, true);
				ConfigUpdater.INSTANCE.init(cxt);
				SysPropertiesProxy.getInstance().init(cxt);
				QosProxy.getInstance().init(cxt);
				mInited = true;

				// Called for its side effect of getting the cache instance once the proxies are
				// ready; the return value is unused.
				DataCache.getInstance();
				LogUtils.debug("OttContext", "leave init");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return mCT;
	}

	public void setContext(Context cxt) {
		mCT = cxt;
	}

	/**
	 * SN
	 */
	public String getSN() {
    	return ConfigProxy.getInstance().getSysConfig().getSn();
	}
	
	/**
	 * STB ID
	 */
	public String getStbID() {
        return ConfigProxy.getInstance().getSysConfig().getStbID();
	}
	
	/**
	 * MAC
	 */
	public String getMac() {
        return ConfigProxy.getInstance().getSysConfig().getMac();
	}

	/*
	 * ProductModel
	 */
	public String getProductModel() {
        return ConfigProxy.getInstance().getSysConfig().getProductModel();
	}
	
	/**
	 * TVID
	 */
	public String getTVID() {
        return ConfigProxy.getInstance().getSysConfig().getTvID();
	}

	/**
	 * TV Profile
	 */
	public String getTVProfile() {
        return ConfigProxy.getInstance().getSysConfig().getTvProfile();
	}

	/**
	 * OS Profile
	 */
	public String getOSProfile() {
        return ConfigProxy.getInstance().getSysConfig().getOSProfile();
	}

	/**
	 * b plane ip address
	 */
	public String getBPlaneIPAddress() {
        return ConfigProxy.getInstance().getSysConfig().getBipAddress();
	}

	/**
	 * data cache load type
	 * JSYD CP is 0;
	 * others is 1;
	 */
	public int getDataCacheLoadType(){
	    // Defaults to 1; it becomes 0 only when OemUtils.isJsydCP() returns true.
	    int type = 1;
	    if(OemUtils.isJsydCP()){
	        type = 0;
        }
	    return type;
    }
    /**
     * auto authen flag
     */
    public boolean isAutoAuthenFlag(){
        // Bit 0x10 of the local config's target OEM flag decides this. For example, a flag of 0x13
        // gives 0x10 and true, while 0x0F gives 0 and false.
        return (ConfigProxy.getInstance().getLocalConfig().getTargetOEMFlag() & 0x10L) > 0L;
    }

	/**
	 * 获取去掉冒号并经Base64编码之后的mac地址
	 * @return mac地址string
	 */
	public String getMacByEncry() {
		String temp = null;
		try {
			temp = getMac();
			if (temp != null) {
				// Colons are stripped before encoding, so aa:bb:cc becomes aabbcc. A null MAC
				// skips this step, and null is passed to getBase64.
				temp = temp.replaceAll(":", "");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Reached even when getMac throws; temp is then still null.
		return HashUtil.getBase64(temp);
	}



	/**
	 * 代理使用路径，用于数据缓存等。
	 */
	public String getLocalFilePath() {
		// Returns an empty string rather than null when no Context is set or getFilesDir fails, so
		// callers must check for an empty result.
		String ret = "";
		try {
			if (null != mCT) {
				ret = this.mCT.getFilesDir().getPath();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 登录成功之后启动守护服务并发送登录广播。
	 */
	public void ottLogined() {
		//启动 AuthenDaemonService
		LogUtils.debug("OttContext","start daemon service");
		
		Intent it = new Intent();
		// Needs init or setContext to have run first, because both getContext() and mCT are used
		// here without a null check. The daemon service is started before the broadcast goes out.
		it.setPackage(OttContext.getInstance().getContext().getPackageName());
		it.setClass(OttContext.getInstance().getContext(), AuthenDaemonService.class);
		mCT.startService(it);
		
		//发送认证成功广播
		LogUtils.debug("OttContext","send logined broadcast.");
		// setPackage limits delivery to receivers in this app, such as a receiver registered
		// dynamically for this action.
		Intent it1 = new Intent("bestv.ott.action.logined");
		it1.setPackage(mCT.getPackageName());
		mCT.sendBroadcast(it1);
	}
	
	/**
	 * ott启动成功，系统启动成功
	 */
	public void ottStarted(){
		LogUtils.debug("OttContext","ottStarted.");
		// Each of the three steps has its own try block, so a failure in the broadcast or in one
		// service start does not stop the others.
		try {
			LogUtils.debug("OttContext", "send ottStarted broadcast.");
			Intent intent = new Intent("bestv.ott.action.OTT_STARTED");
			intent.setPackage(OttContext.getInstance()
					.getContext().getPackageName());
			OttContext.getInstance().getContext().sendBroadcast(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// 启动升级服务
			LogUtils.debug("OttContext", "start upgrade service");
			// Implicit intent resolved by action within this app's package; a failure is only
			// logged at debug level.
			Intent intent = new Intent("bestv.ott.action.upgradeservice");
			intent.setPackage(OttContext.getInstance()
					.getContext().getPackageName());
			OttContext.getInstance().getContext().startService(intent);
		} catch (Throwable e) {
			LogUtils.debug("OttContext",
					"fail to start upgrade service, because of " + e.toString());
		}
		// 启动内部升级服务
		try {
			LogUtils.debug("OttContext", "start inside upgrade service");
			Intent intent = new Intent(
					"bestv.ott.action.inside.upgrade.service.upgrade");
			intent.setPackage(OttContext.getInstance()
					.getContext().getPackageName());
			OttContext.getInstance().getContext().startService(intent);
		} catch (Throwable e) {
			LogUtils.debug("OttContext",
					"fail to start inside-upgrade service, because of "
							+ e.toString());
		}
	}

	/**
	 * 启动自动登录service
	 */
	public void startAutoLoginService(){
	    LogUtils.debug("OttContext", "start auto login service");
        // Explicit intent for this app's AutoLoginService, started through the stored Context.
        Intent it = new Intent();
        it.setPackage(OttContext.getInstance().getContext().getPackageName());
        it.setClass(OttContext.getInstance().getContext(), AutoLoginService.class);
        mCT.startService(it);
    }

}
