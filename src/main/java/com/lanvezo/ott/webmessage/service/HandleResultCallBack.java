package com.lanvezo.ott.webmessage.service;

/**
 * Told by MSManager whether the message it asked for was carried out (its target forwarded or
 * opened), with the param it was asked with.
 */
public interface HandleResultCallBack {

	void onHandleMSResult(boolean success, String inParam);
}
