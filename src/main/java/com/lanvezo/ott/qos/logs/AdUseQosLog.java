/*
 * Builds the pipe-separated QoS line for an ad event. Callers fill the fields through setters,
 * then toQosLogString formats twenty columns, nine from BaseQosLog and eleven from this class, and
 * logs the result at debug level. The log type and send policy are fixed in the constructor, so
 * only the ad fields vary between instances.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One ad request (adMethod 1) or ad display (adMethod 2). toQosLogString writes the nine
 * shared BaseQosLog fields, then this class's fields in declaration order.
 */
public class AdUseQosLog extends BaseQosLog {
	/**
	 * Fields map to columns 10 to 20 in this order, and int fields left unset go out as 0.
	 */
	private int adMethod;	// 1：广告请求，2：广告展示
	private int adType;
	/**
	 * Semicolons inside the value stay within column 12, since only the pipe separates columns.
	 */
	private String adContentCode;	// 多个以分号分隔
	private int adCount;
	private String adDuration;
	private String adCountTime;
	private String adOperatorId;
	private String adPlayTime;
	private String adExitType;
	private String itemCode;
	private String categoryCode;

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public AdUseQosLog() {
		adContentCode = "";
		adDuration = "";
		adCountTime = "";
		adOperatorId = "";
		adPlayTime = "";
		adExitType = "";
		itemCode = "";
		categoryCode = "";
		// Type 62 and the idle send policy are set here, so callers need not set them for this
		// log.
		setLogType(62);
		setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
	}

	public int getAdMethod() {
		return adMethod;
	}

	public void setAdMethod(int adMethod) {
		this.adMethod = adMethod;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAdContentCode() {
		return adContentCode;
	}

	public void setAdContentCode(String adContentCode) {
		this.adContentCode = adContentCode;
	}

	public int getAdCount() {
		return adCount;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	public String getAdDuration() {
		return adDuration;
	}

	public void setAdDuration(String adDuration) {
		this.adDuration = adDuration;
	}

	public String getAdCountTime() {
		return adCountTime;
	}

	public void setAdCountTime(String adCountTime) {
		this.adCountTime = adCountTime;
	}

	public String getAdOperatorId() {
		return adOperatorId;
	}

	public void setAdOperatorId(String adOperatorId) {
		this.adOperatorId = adOperatorId;
	}

	public String getAdPlayTime() {
		return adPlayTime;
	}

	public void setAdPlayTime(String adPlayTime) {
		this.adPlayTime = adPlayTime;
	}

	public String getAdExitType() {
		return adExitType;
	}

	public void setAdExitType(String adExitType) {
		this.adExitType = adExitType;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	@Override
	public String toQosLogString() {
		// Each argument must sit at the index its specifier names: an int field needs %d and a
		// String %s, because %d given a String throws IllegalFormatConversionException. A setter
		// given null puts the text null back into its column. Example: adMethod 2, adType 1 and
		// adCount 3 make columns 10, 11 and 13 read 2, 1 and 3.
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$d|%12$s|%13$d|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				adMethod,
				adType,
				adContentCode,
				adCount,
				adDuration,
				adCountTime,
				adOperatorId,
				adPlayTime,
				adExitType,
				itemCode,
				categoryCode);

		LogUtils.debug("Qos:AdUseQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
