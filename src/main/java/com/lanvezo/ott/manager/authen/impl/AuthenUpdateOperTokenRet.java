package com.lanvezo.ott.manager.authen.impl;

/**
 * Body of the operator token refresh reply: the new token.
 */
public class AuthenUpdateOperTokenRet {

	private String UserToken = null;

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		UserToken = userToken;
	}
}
