package com.lanvezo.ott.manager.authen.impl;

/**
 * Input of BesTVAuthen.updateOperToken: the operator's user and the token that expires.
 */
public class AuthenUpdateOperTokenParam {
	public String url = null;
	public String operUserID = null;
	public String oldOperToken = null;
}
