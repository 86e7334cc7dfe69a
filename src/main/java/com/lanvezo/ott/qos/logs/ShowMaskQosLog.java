package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One showing of the watch-time lock screen. toQosLogString writes the nine shared
 * BaseQosLog fields, then the lock type.
 */
public class ShowMaskQosLog extends BaseQosLog {
	private int lockType;

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public ShowMaskQosLog() {
		setLogType(10);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public void setLockType(int lockType) {
		this.lockType = lockType;
	}

	@Override
	public String toQosLogString() {
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				lockType);

		LogUtils.debug("Qos:ShowMaskQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
