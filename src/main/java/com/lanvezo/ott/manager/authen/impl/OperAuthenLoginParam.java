package com.lanvezo.ott.manager.authen.impl;

/**
 * Input of OperAuthen.login: the operator account, its password and the device SN.
 */
public class OperAuthenLoginParam {
	public String url = null;
	public String userAccount = null;
	public String userPassword = null;
	public String sn = null;
}
