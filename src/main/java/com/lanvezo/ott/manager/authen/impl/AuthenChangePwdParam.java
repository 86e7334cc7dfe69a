package com.lanvezo.ott.manager.authen.impl;

/**
 * Input of BesTVAuthen.changeUserPwd: the account, its new password and the old one (the key of
 * the Authenticator that carries the new one).
 */
public class AuthenChangePwdParam extends AuthenBaseParam {
	public String userPassword = null;
	public String oldUserPassword = null;
}
