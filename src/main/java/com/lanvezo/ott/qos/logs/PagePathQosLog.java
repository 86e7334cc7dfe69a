package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The path of key pages visited since the home page, as PagePathStrProvider keeps it.
 * toQosLogString writes the nine shared BaseQosLog fields, then the entry time and the path.
 */
public class PagePathQosLog extends BaseQosLog {
	private String entryTime;
	private String visitPath;	// 页面编号，以分号分隔

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public PagePathQosLog() {
		entryTime = "";
		visitPath = "";
		setLogType(22);
		setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	public void setVisitPath(String visitPath) {
		this.visitPath = visitPath;
	}

	@Override
	public String toQosLogString() {
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				entryTime,
				visitPath);

		LogUtils.debug("Qos:PagePathQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
