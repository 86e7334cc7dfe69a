package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.authen.UserProfile;

/**
 * Authentication as seen through AdapterManager.getAuth().
 */
public interface IAuth extends IBase {

	public UserProfile getUserProfile();
}
