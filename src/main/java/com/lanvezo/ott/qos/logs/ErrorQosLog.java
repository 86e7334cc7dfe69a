package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One error seen by the user (playback, multi-screen, ...). toQosLogString writes the nine
 * shared BaseQosLog fields, then this class's fields in declaration order.
 */
public class ErrorQosLog extends BaseQosLog {
	private int errorType;	// 1：点播播放出错，2：多屏互动出错
	private String errorCode;
	private String errorMsg;
	private String packageName;
	private String itemCode;
	private String url;
	private String authStatusCode;

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public ErrorQosLog() {
		errorCode = "";
		errorMsg = "";
		packageName = "";
		itemCode = "";
		url = "";
		authStatusCode = "";
		setLogType(6);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAuthStatusCode(String authStatusCode) {
		this.authStatusCode = authStatusCode;
	}

	@Override
	public String toQosLogString() {
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$s|%13$s|%14$s|%15$s|%16$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				errorType,
				errorCode,
				errorMsg,
				packageName,
				itemCode,
				url,
				authStatusCode);

		LogUtils.debug("Qos:ErrorQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
