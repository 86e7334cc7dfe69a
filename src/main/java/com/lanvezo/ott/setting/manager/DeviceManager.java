package com.lanvezo.ott.setting.manager;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.NetworkUtils;

/**
 * This box's values for the settings pages: those of the config provider's system row (taken
 * from sys.properties, else from android.os.Build) and the MAC addresses of its network
 * interfaces.
 */
public class DeviceManager {

	private static DeviceManager mInstance = null;

	private Context mContext = null;

	private DeviceManager() {
	}

	public static synchronized DeviceManager getInstance() {
		if (mInstance == null) {
			mInstance = new DeviceManager();
		}
		return mInstance;
	}

	/** Reads the config provider's rows again. */
	public void init(Context context) {
		mContext = context;
		ConfigProxy.getInstance().init(context);
	}

	private SysConfig sys() {
		return ConfigProxy.getInstance().getSysConfig();
	}

	public String getProductModel() {
		return sys().getProductModel();
	}

	public String getTerminalType() {
		return sys().getTerminalType();
	}

	public String getSN() {
		return sys().getSn();
	}

	public String getGdSN() {
		return sys().getGdSN();
	}

	public String getFirmwareVersion() {
		return sys().getFirmwareVersion();
	}

	public String getOSVersion() {
		return sys().getOSVersion();
	}

	public String getWireMac() {
		return NetworkUtils.getEthMacAddress();
	}

	public String getWirelessMac() {
		return NetworkUtils.getWifiMacAddress(mContext);
	}
}
