package com.lanvezo.ott.manager.pay;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;

/**
 * Ordering for the auth provider's order path: blocks until the order flow ends and returns its
 * result (an AuthResult in resultObj).
 */
public interface IPayManager {

    BesTVResult order(AuthParam inParam, int timeout);
}
