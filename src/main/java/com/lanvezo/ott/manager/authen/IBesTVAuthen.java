package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * The sign-in server's requests of the first platform (BesTVAuthen): each takes its typed
 * Authen*Param and a timeout in ms, and answers a BesTVResult whose resultObj is the parsed reply.
 */
public interface IBesTVAuthen {

	BesTVResult open(Object param, int timeout);

	BesTVResult login(Object param, int timeout);

	BesTVResult changeUserPwd(Object param, int timeout);

	BesTVResult updateOperToken(Object param, int timeout);

	BesTVResult updateErrCodeMapping(Object param, int timeout);

	BesTVResult bindAccount(Object param, int timeout);
}
