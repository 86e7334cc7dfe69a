package com.lanvezo.ott.setting.manager;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.StringUtils;

/**
 * Which entries the settings home shows, from the hex bit mask TM_SETTING_UI_FLAG of the config
 * (default FFFFFFFF, all): bit 0 system settings, 1 network, 2 account, 3 upgrade, 4 player
 * settings, 5 storage, 6 mobile, 7 about.
 */
public class EnvManager {

	private static EnvManager mInstance = null;

	private EnvManager() {
	}

	public static synchronized EnvManager getInstance() {
		if (mInstance == null) {
			mInstance = new EnvManager();
		}
		return mInstance;
	}

	private boolean has(int bit) {
		long flag = StringUtils.getLongFromHex(ConfigProxy.getInstance().getConfigValue("TM_SETTING_UI_FLAG"), 0xFFFFFFFFL);
		return (flag & (1L << bit)) != 0;
	}

	public boolean hasSysSetting() {
		return has(0);
	}

	public boolean hasNetwork() {
		return has(1);
	}

	public boolean hasAccount() {
		return has(2);
	}

	public boolean hasUpgrade() {
		return has(3);
	}

	public boolean hasPlaySetting() {
		return has(4);
	}

	public boolean hasStorage() {
		return has(5);
	}

	public boolean hasMobile() {
		return has(6);
	}

	public boolean hasAbout() {
		return has(7);
	}
}
