/*
 * Sends authentication requests as HTTP form POSTs and wraps each answer in a BesTVResult. The
 * network methods share one path: log entry, cast the Object argument to its parameter type,
 * reject null with a parameter-error result, copy fields into an ordered name-value list, post it
 * to the URL held in the same argument with the caller's timeout, and let BesTVResult.convert turn
 * the HTTP result into the return value. Any Throwable inside that path becomes an exception
 * result instead of propagating. logon also derives a key and authenticator, and lets subclasses
 * add fields through appendLogonParam.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.os.SystemClock;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.IAuthenRequest;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthenRequest  implements IAuthenRequest{

	private final String TAG = "AuthenRequest";

	/**
	 * Subclass hook that logon calls after all standard fields are added, so anything appended
	 * lands at the end of the list passed to HttpUtils.post. logon ignores the return value, so an
	 * override must add to the given list in place rather than return a new one.
	 */
	protected List<NameValuePair> appendLogonParam(List<NameValuePair> params) {
		return params;
	}

	@Override
	public BesTVResult logon(Object param, int timeout) {
		
		LogUtils.debug(TAG, "enter logon(" + param + ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		// The cast comes before the null check. Casting null is allowed, but a non-null argument
		// of another type throws ClassCastException here, outside the try, straight to the caller.
		AuthenLogonParam logonParam = (AuthenLogonParam)param;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null == param) {
			ret.setParamErrReturn();
			LogUtils.debug(TAG, "leave logon : return " + ret + ", invalid param.");
			return ret;
		}
		
		String permentKey = StringUtils.safeString(logonParam.permentKey);
		String tvID = StringUtils.safeString(logonParam.tvID);
		String logonURL = StringUtils.safeString(logonParam.url);
		
		try {
			// Without a stored key, derive one from the user ID (or a default)
			if (StringUtils.isNull(permentKey)) {
				if (StringUtils.isNotNull(logonParam.userID)) {
					permentKey = SecretKeyUtil.SHA1(logonParam.userID);
				} else {
					permentKey = SecretKeyUtil.SHA1("000000");
				}
			}
			
			// Built before any parameter is added, so if deriving the key or the authenticator
			// throws, the catch returns an exception result and no request is sent.
			String authenticator =  AuthenUtils.createAuthenticatorV2(permentKey, tvID);
			params.add(new BasicNameValuePair("TVID", tvID));
			params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(logonParam.tvProfile)));
			params.add(new BasicNameValuePair("OSProfile", StringUtils.safeString(logonParam.osProfile)));
			params.add(new BasicNameValuePair("STBID", StringUtils.safeString(logonParam.stbID)));
			params.add(new BasicNameValuePair("UserID", StringUtils.safeString(logonParam.userID)));
			params.add(new BasicNameValuePair("MAC", StringUtils.safeString(logonParam.mac)));
			params.add(new BasicNameValuePair("DeviceModel", StringUtils.safeString(logonParam.deviceModel)));
			// Only the authenticator computed from the key and tvID is sent; permentKey itself is
			// never added as a field.
			params.add(new BasicNameValuePair("Authenticator", authenticator));
			params.add(new BasicNameValuePair("LoginMode", StringUtils.safeString(logonParam.loginMode)));
			params.add(new BasicNameValuePair("IdentityType", StringUtils.safeString(logonParam.identityType)));
			params.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(logonParam.partnerUserAccount)));
			params.add(new BasicNameValuePair("PartnerUserPassword", StringUtils.safeString(logonParam.partnerUserPassword)));
			params.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(logonParam.partnerUserToken)));
			params.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(logonParam.extendParam)));
			// Called after every standard field, so an override sees the complete list.
			appendLogonParam(params);
			
			// The HTTP result is returned directly, so logon does not return until HttpUtils.post
			// does.
			BesTVHttpResult result = HttpUtils.post(logonURL, params, timeout);
			AuthenLogonRet logonRet = new AuthenLogonRet();
			// Stamped after the POST returns, so ElapsedTime marks when the response was in hand
			// rather than when the request began; it is the only field set before convert.
			logonRet.setElapsedTime(SystemClock.elapsedRealtime()+"");
			ret.convert(result, logonRet);
		} catch (Throwable t) {
			t.printStackTrace();
			ret.setExceptionReturn();
		}
		
		LogUtils.debug(TAG, "leave logon : return " + ret);
		return ret;
	}

	@Override
	public BesTVResult updateErrCodeMapping(Object param, int timeout) {
		
		LogUtils.debug(TAG, "enter updateErrCodeMapping(" + param + ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		// Same order as in logon: null gets a parameter-error result, and a wrong type throws to
		// the caller.
		AuthenReqBaseParam inParam = (AuthenReqBaseParam)param;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null == param) {
			ret.setParamErrReturn();
			LogUtils.debug(TAG, "leave updateErrCodeMapping : return " + ret + ", invalid param");
			return ret;
		}
		
		try { 
			String url = StringUtils.safeString(inParam.url);
			params.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParam.userID)));
			params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
			params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(inParam.tvProfile)));
			params.add(new BasicNameValuePair("MAC", StringUtils.safeString(inParam.mac)));
			// The sent names differ from the field names: UserAccount carries partnerUserAccount
			// and BmsUserToken carries partnerUserToken.
			params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(inParam.partnerUserAccount)));
			params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(inParam.partnerUserToken)));
			
			BesTVHttpResult result = HttpUtils.post(url, params, timeout);
			// convert gets null instead of a logon result object, as in bindAccount and
			// unbindAccount.
			ret.convert(result, null);
		} catch (Throwable t) {
			t.printStackTrace();
			ret.setExceptionReturn();
		}
		
		LogUtils.debug(TAG, "leave updateErrCodeMapping : return " + ret);
		return ret;
	}

	@Override
	public BesTVResult bindAccount(Object param, int timeout) {
		
		LogUtils.showLog(TAG, "enter bindAccount(" + param + ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		AuthenReqBaseParam inParam = (AuthenReqBaseParam)param;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null == param) {
			ret.setParamErrReturn();
			LogUtils.showLog(TAG, "leave bindAccount : return " + ret + ", invalid param");
			return ret;
		}
		
		try { 
			String url = StringUtils.safeString(inParam.url);
			params.add(new BasicNameValuePair("SN", StringUtils.safeString(inParam.sn)));
			params.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inParam.partnerUserAccount)));
			params.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inParam.partnerUserToken)));
			params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
			params.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParam.stbID)));
			params.add(new BasicNameValuePair("MAC", StringUtils.safeString(inParam.mac)));
			params.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(inParam.partnerUserToken)));
			
			BesTVHttpResult result = HttpUtils.post(url, params, timeout);
			ret.convert(result, null);
		} catch (Throwable t) {
			t.printStackTrace();
			ret.setExceptionReturn();
		}
		
		LogUtils.showLog(TAG, "leave bindAccount : return " + ret);
		return ret;
	}

	@Override
	public BesTVResult unbindAccount(Object param, int timeout) {
		
		LogUtils.showLog(TAG, "enter unbindAccount(" + param + ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		AuthenReqBaseParam inParam = (AuthenReqBaseParam)param;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null == param) {
			ret.setParamErrReturn();
			LogUtils.showLog(TAG, "leave unbindAccount : return " + ret + ", invalid param");
			return ret;
		}
		
		try { 
			String url = StringUtils.safeString(inParam.url);
			// Sends the same six fields as bindAccount, in the same order, but no ExtendParam.
			params.add(new BasicNameValuePair("SN", StringUtils.safeString(inParam.sn)));
			params.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inParam.partnerUserAccount)));
			params.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inParam.partnerUserToken)));
			params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
			params.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParam.stbID)));
			params.add(new BasicNameValuePair("MAC", StringUtils.safeString(inParam.mac)));
			
			BesTVHttpResult result = HttpUtils.post(url, params, timeout);
			ret.convert(result, null);
		} catch (Throwable t) {
			t.printStackTrace();
			ret.setExceptionReturn();
		}
		
		LogUtils.showLog(TAG, "leave unbindAccount : return " + ret);
		return ret;
	}

	@Override
	public BesTVResult changeAccountPwd(Object param, int timeout) {
		
		LogUtils.debug(TAG, "enter changeAccountPwd(" + param + ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		LogUtils.debug(TAG, "leave changeAccountPwd : return " + ret);
		return ret;
	}

	@Override
	public BesTVResult updateOperToken(Object param, int timeout) {
		
		LogUtils.debug(TAG, "enter updateOperToken(" + param + ", " + timeout + ")");
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		LogUtils.debug(TAG, "leave updateOperToken : return " + ret);
		return ret;
	}

}
