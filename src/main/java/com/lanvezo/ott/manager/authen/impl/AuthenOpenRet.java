package com.lanvezo.ott.manager.authen.impl;

/**
 * Body of the open reply: the user ID the server gave this device.
 */
public class AuthenOpenRet {

	private String UserID = null;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}
}
