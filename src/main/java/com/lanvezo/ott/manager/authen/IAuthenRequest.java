package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * The sign-in server's requests of platform V2 (AuthenRequest): one logon in place of open and
 * login, and the partner account calls.
 */
public interface IAuthenRequest {

	BesTVResult logon(Object param, int timeout);

	BesTVResult updateErrCodeMapping(Object param, int timeout);

	BesTVResult bindAccount(Object param, int timeout);

	BesTVResult unbindAccount(Object param, int timeout);

	BesTVResult changeAccountPwd(Object param, int timeout);

	BesTVResult updateOperToken(Object param, int timeout);
}
