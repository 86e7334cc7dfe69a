package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One change to a child role in the parent center. toQosLogString writes the nine shared
 * BaseQosLog fields, then this class's fields in declaration order.
 */
public class ChildUserInfoQosLog extends BaseQosLog {
	private int action;	// 1：新增
	private String nickName;
	private String birthday;	// yyyy-MM
	private int gender;	// 1：男，2：女

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public ChildUserInfoQosLog() {
		nickName = "";
		birthday = "";
		setLogType(8);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public String toQosLogString() {
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$s|%13$d",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				action,
				nickName,
				birthday,
				gender);

		LogUtils.debug("Qos:ChildUserInfoQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
