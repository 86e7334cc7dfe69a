package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One multi-screen (phone) bind attempt. toQosLogString writes the nine shared BaseQosLog
 * fields, then this class's fields in declaration order.
 */
public class MultiScreenBindQosLog extends BaseQosLog {
	private String bindTime;	// yyyyMMddHHmmss
	private int bindType;
	private int bindStatusCode;	// 1：绑定成功，0：绑定失败
	private int errorCode;
	private String nickName;
	private String userPhoneNumber;

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public MultiScreenBindQosLog() {
		bindTime = "";
		nickName = "";
		userPhoneNumber = "";
		setLogType(40);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	public void setBindStatusCode(int bindStatusCode) {
		this.bindStatusCode = bindStatusCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserPhoneNumber(String userPhoneNumber) {
		this.userPhoneNumber = userPhoneNumber;
	}

	@Override
	public String toQosLogString() {
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$d|%12$d|%13$d|%14$s|%15$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				bindTime,
				bindType,
				bindStatusCode,
				errorCode,
				nickName,
				userPhoneNumber);

		LogUtils.debug("Qos:MultiScreenBindQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
