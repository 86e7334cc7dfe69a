package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One change of the parent-control watch limits. toQosLogString writes the nine shared
 * BaseQosLog fields, then this class's fields in declaration order.
 */
public class ParentControlQosLog extends BaseQosLog {
	private int controlSource;
	private int watchEachTime;
	private int watchAlldayTime;
	private int lockType;

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public ParentControlQosLog() {
		setLogType(9);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public void setControlSource(int controlSource) {
		this.controlSource = controlSource;
	}

	public void setWatchEachTime(int watchEachTime) {
		this.watchEachTime = watchEachTime;
	}

	public void setWatchAlldayTime(int watchAlldayTime) {
		this.watchAlldayTime = watchAlldayTime;
	}

	public void setLockType(int lockType) {
		this.lockType = lockType;
	}

	@Override
	public String toQosLogString() {
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$d|%12$d|%13$d",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				controlSource,
				watchEachTime,
				watchAlldayTime,
				lockType);

		LogUtils.debug("Qos:ParentControlQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
