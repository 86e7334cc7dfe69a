package com.lanvezo.ott.manager.authen.impl;

/**
 * Input of BesTVAuthen.login. userID is required; without permentKey the key is the SHA1 of
 * userID. An empty ipAddress is replaced by the device's own address.
 */
public class AuthenLoginParam {
	public String loginURL = null;
	public String userID = null;
	public String permentKey = null;
	public String ipAddress = null;
	public String tvID = null;
	public String tvProfile = null;
	public String osProfile = null;
	public String bizField = null;
	public String mac = null;
	public String productModel = null;
	public String stbID = null;
	public String userAccount = null;
	public String userPassword = null;
	public String bmsUserToken = null;
	public String extendParam = null;
	public String bmsAuthAddr = null;
	public String bmsUserGroup = null;
	public String bmsEpgAddress = null;
	public String cpCode = null;
	public String province = null;
	public String city = null;
	public String accountIdentity = null;
}
