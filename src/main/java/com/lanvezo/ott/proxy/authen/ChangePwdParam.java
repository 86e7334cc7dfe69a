/*
 * Holds the account, the new password and the old password of one password change, set and read
 * through plain accessors; nothing here checks or transforms them, so each value, null included,
 * is held exactly as the caller passed it.
 */
package com.lanvezo.ott.proxy.authen;

/**
 * Password change request, sent as JSON through the authen provider's changeUserPwd path.
 */
public class ChangePwdParam {
	private String UserAccount;
	private String UserPassword;
	private String OldUserPassword;

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getUserPassword() {
		return UserPassword;
	}

	public void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}

	public String getOldUserPassword() {
		return OldUserPassword;
	}

	public void setOldUserPassword(String oldUserPassword) {
		OldUserPassword = oldUserPassword;
	}
}
