package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * Login to the operator's platform (OperAuthen), with an OperAuthenLoginParam.
 */
public interface IOperAuthen {

	BesTVResult login(Object param, int timeout);
}
