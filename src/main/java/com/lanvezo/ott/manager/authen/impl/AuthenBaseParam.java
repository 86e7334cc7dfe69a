package com.lanvezo.ott.manager.authen.impl;

/**
 * Common input of the first platform's requests (BesTVAuthen): the server URL, the user and the
 * device. updateErrCodeMapping sends UserID, TVID, TVProfile, MAC, UserAccount and BmsUserToken;
 * bindAccount sends SN and UserAccount.
 */
public class AuthenBaseParam {
	public String url = null;
	public String userID = null;
	public String tvID = null;
	public String tvProfile = null;
	public String mac = null;
	public String sn = null;
	public String userAccount = null;
	public String bmsUserToken = null;
}
