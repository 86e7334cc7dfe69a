package com.lanvezo.ott.manager.authen.impl;

/**
 * Input of AuthenRequest.logon (platform V2). userID may be empty on the first logon; the key is
 * permentKey, else the SHA1 of userID, else that of the default key text.
 */
public class AuthenLogonParam extends AuthenReqBaseParam {
	public String permentKey = null;
	public String osProfile = null;
	public String deviceModel = null;
	public String loginMode = null;
	public String identityType = null;
	public String partnerUserPassword = null;
	public String extendParam = null;
}
