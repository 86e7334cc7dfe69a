package com.lanvezo.ott.manager.authen.impl;

/**
 * Input of BesTVAuthen.open (account creation for this device). An empty ipAddress is replaced
 * by the device's own address.
 */
public class AuthenOpenParam {
	public String openURL = null;
	public String ipAddress = null;
	public String tvID = null;
	public String tvProfile = null;
	public String bizField = null;
	public String mac = null;
	public String productModel = null;
	public String stbID = null;
	public String userName = null;
	public String userMobileNum = null;
	public String userCountry = null;
	public String userProvince = null;
	public String userCity = null;
	public String userAddress = null;
	public String userAccount = null;
	public String userPassword = null;
	public String bmsUserToken = null;
	public String extendParam = null;
	public String bmsUserGroup = null;
	public String bmsEpgAddress = null;
	public String cpCode = null;
	public String accountIdentity = null;
}
