package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One device boot (action 0) or shutdown (action 1).
 * toQosLogString writes the nine shared BaseQosLog fields, then the action.
 */
public class BootAndShutdownQosLog extends BaseQosLog {
	private int action;	// 0：开机，1：关机

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public BootAndShutdownQosLog() {
		setLogType(0);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public void setAction(int action) {
		this.action = action;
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
				action);

		LogUtils.debug("Qos:BootAndShutdownQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
