/*
 * Plain holder of one app's code and two addresses; the code and app address have getters and
 * setters, while the auth address has only a getter.
 */
package com.lanvezo.ott.data.entity.module;

public class Module {
	private String AppCode; // Code for the app.
	private String AppAddress; // Url to use
	private String AuthAddress;


	public String getAppCode() {
		return AppCode;
	}
	public void setAppCode(String appCode) {
		this.AppCode = appCode;
	}
	public String getAppAddress() {
		return AppAddress;
	}
	public void setAppAddress(String appAddress) {
		this.AppAddress = appAddress;
	}
	public String getAuthAddress() {
		return AuthAddress;
	}


}
