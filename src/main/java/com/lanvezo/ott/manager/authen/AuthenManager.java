package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Orchestrator of the OTT open/login and token refresh requests (BesTVAuthen, AuthenRequest,
 * OperAuthen) and of filling DataCache from their replies.
 *
 * Only the calls that the daemon tasks and the auto-login service make are here, and none of
 * them is carried out yet: each refuses with a failed result, so no login state changes.
 */
public class AuthenManager {

	private static final String TAG = "AuthenManager";

	private static AuthenManager mInstance = null;

	private AuthenManager() {
	}

	public static synchronized AuthenManager getInstance() {
		if (mInstance == null) {
			mInstance = new AuthenManager();
		}
		return mInstance;
	}

	public BesTVResult login(Object param, int timeout) {
		LogUtils.debug(TAG, "login is not available");
		return failed();
	}

	public BesTVResult updateOperToken(long interval, int timeout) {
		LogUtils.debug(TAG, "updateOperToken is not available");
		return failed();
	}

	public BesTVResult updateErrCodeMapping(Object param, int timeout) {
		LogUtils.debug(TAG, "updateErrCodeMapping is not available");
		return failed();
	}

	private BesTVResult failed() {
		BesTVResult ret = new BesTVResult();
		ret.setFailedReturn();
		return ret;
	}
}
