package com.lanvezo.ott.setting.manager;

import android.content.Context;

import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * The box's account as the settings pages show it: the user ID, the business account and its
 * password of user.properties (AuthConfig), read again by init.
 */
public class AccountManager {

	private static AccountManager mInstance = null;

	private AuthConfig mAuthConfig = null;

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (mInstance == null) {
			mInstance = new AccountManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		ConfigProxy.getInstance().init(context);
		mAuthConfig = ConfigProxy.getInstance().getAuthConfig();
	}

	public String getUserID() {
		return mAuthConfig.getUserID();
	}

	public String getAccount() {
		return mAuthConfig.getUserAccount();
	}

	public String getPassword() {
		return mAuthConfig.getUserPwd();
	}
}
