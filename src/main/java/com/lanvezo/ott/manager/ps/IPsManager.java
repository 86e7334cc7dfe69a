package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;

/**
 * Requests to the play server (play authorisation, play lists, orders), made for the auth
 * provider. Each call blocks for at most timeout ms; a successful answer carries an AuthResult in
 * resultObj and the HTTP result in obj.
 */
public interface IPsManager {

    BesTVResult play(AuthParam inParam, int timeout);

    BesTVResult getPlayUrlList(AuthParam inParam, int timeout);

    BesTVResult getM3UPlayUrlList(AuthParam inParam, int timeout);

    BesTVResult localAuth(AuthParam inParam, int timeout);

    BesTVResult auth(AuthParam inParam, int timeout);

    BesTVResult getOrderRecord(AuthParam inParam, int timeout);

    BesTVResult operAuth(AuthParam inParam, int timeout);

    BesTVResult operBatchAuth(AuthParam inParam, int timeout);

    BesTVResult order(AuthParam inParam, int timeout);

    BesTVResult cancelSubscribe(AuthParam inParam, int timeout);

    BesTVResult getTimeShiftUrl(AuthParam inParam, int timeout);

    BesTVResult sendSms(AuthParam inParam, int timeout);
}
