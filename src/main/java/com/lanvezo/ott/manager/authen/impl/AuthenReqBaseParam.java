package com.lanvezo.ott.manager.authen.impl;

/**
 * Common input of platform V2's requests (AuthenRequest): the server URL, the user, the device
 * and the partner account.
 */
public class AuthenReqBaseParam {
	public String url = null;
	public String userID = null;
	public String tvID = null;
	public String tvProfile = null;
	public String mac = null;
	public String sn = null;
	public String stbID = null;
	public String partnerUserAccount = null;
	public String partnerUserToken = null;
}
