/*
 * Builds the pipe-separated QoS line for one video play, with the log type chosen by the caller at
 * construction and the send-now policy. Callers fill the play, buffering, rate, channel, order and
 * ad fields through setters, then call toQosLogString. It formats fifty-three columns, nine from
 * BaseQosLog and forty-four from this class, and converts the two long timestamps through
 * timeToString.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * One video play: type 4 is the play log sent when playing ends, type 5 the log sent when
 * playing starts. toQosLogString writes the nine shared BaseQosLog fields, then this class's
 * fields in declaration order; the times are written as yyyyMMddHHmmss.
 */
public class VideoPlayQosLog extends BaseQosLog {
	/**
	 * Columns 10 to 12; the columns follow field declaration order through to adBackType at column
	 * 53.
	 */
	private String itemCode;
	private String videoClipCode;
	private String categoryCode;
	private int itemType;
	/**
	 * Only beginTime and endTime go through timeToString (columns 14 and 15); every other field is
	 * written as it is held.
	 */
	private long beginTime;
	private long endTime;
	/**
	 * Columns 16 to 30, from pauseSumTime to playRateShakeCount, are all ints written with %d, and
	 * unset ones read 0.
	 */
	private int pauseSumTime;
	private int pauseCount;
	private int firstLoadingTime;
	private int loadingTime;
	private int loadingCount;
	private int loadingType;
	private int downAvgRate;
	private int downMaxRate;
	private int downMinRate;
	private int downMaxShake;
	private int playAvgRate;
	private int playMaxRate;
	private int playMinRate;
	private int playRateShake;
	private int playRateShakeCount;
	/**
	 * A String, not an int, so it is written with %s in column 31; left unset it stays empty.
	 */
	private String action;	// 退出类型，9：开始播放
	private String errorCode;
	private String taskId;
	private String cdnSource;
	private String appCode;
	/**
	 * playType (column 36) and orderType (column 45) are the only ints between action and adCount.
	 */
	private int playType;
	private String playSource;
	private String channelCode;
	private String channelName;
	private String channelPackageCode;
	private String programme;
	private String programmeId;
	private String programmeName;
	private String startDuration;
	private int orderType;
	private String productCode;
	private String payType;
	private String recId;
	private String packageName;
	/**
	 * The ad columns end the line: adCount 50, adContentCode 51, adPlayTime 52, adBackType 53.
	 */
	private int adCount;
	private String adContentCode;
	private int adPlayTime;
	private int adBackType;

	/**
	 * String fields start empty so that none is written as the text null.
	 */
	public VideoPlayQosLog(int logType) {
		// Twenty-one String fields are cleared here; the twenty-three number fields keep their
		// default 0.
		itemCode = "";
		videoClipCode = "";
		categoryCode = "";
		action = "";
		errorCode = "";
		taskId = "";
		cdnSource = "";
		appCode = "";
		playSource = "";
		channelCode = "";
		channelName = "";
		channelPackageCode = "";
		programme = "";
		programmeId = "";
		programmeName = "";
		startDuration = "";
		productCode = "";
		payType = "";
		recId = "";
		packageName = "";
		adContentCode = "";
		// The type comes from the caller, so one class serves both the start and the end log; the
		// send policy is the same for both.
		setLogType(logType);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setVideoClipCode(String videoClipCode) {
		this.videoClipCode = videoClipCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setPauseSumTime(int pauseSumTime) {
		this.pauseSumTime = pauseSumTime;
	}

	public void setPauseCount(int pauseCount) {
		this.pauseCount = pauseCount;
	}

	public void setFirstLoadingTime(int firstLoadingTime) {
		this.firstLoadingTime = firstLoadingTime;
	}

	public void setLoadingTime(int loadingTime) {
		this.loadingTime = loadingTime;
	}

	public void setLoadingCount(int loadingCount) {
		this.loadingCount = loadingCount;
	}

	public void setLoadingType(int loadingType) {
		this.loadingType = loadingType;
	}

	public void setDownAvgRate(int downAvgRate) {
		this.downAvgRate = downAvgRate;
	}

	public void setDownMaxRate(int downMaxRate) {
		this.downMaxRate = downMaxRate;
	}

	public void setDownMinRate(int downMinRate) {
		this.downMinRate = downMinRate;
	}

	public void setDownMaxShake(int downMaxShake) {
		this.downMaxShake = downMaxShake;
	}

	public void setPlayAvgRate(int playAvgRate) {
		this.playAvgRate = playAvgRate;
	}

	public void setPlayMaxRate(int playMaxRate) {
		this.playMaxRate = playMaxRate;
	}

	public void setPlayMinRate(int playMinRate) {
		this.playMinRate = playMinRate;
	}

	public void setPlayRateShake(int playRateShake) {
		this.playRateShake = playRateShake;
	}

	public void setPlayRateShakeCount(int playRateShakeCount) {
		this.playRateShakeCount = playRateShakeCount;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setCdnSource(String cdnSource) {
		this.cdnSource = cdnSource;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelPackageCode(String channelPackageCode) {
		this.channelPackageCode = channelPackageCode;
	}

	public void setProgramme(String programme) {
		this.programme = programme;
	}

	public void setProgrammeId(String programmeId) {
		this.programmeId = programmeId;
	}

	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}

	public void setStartDuration(String startDuration) {
		this.startDuration = startDuration;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	public void setAdContentCode(String adContentCode) {
		this.adContentCode = adContentCode;
	}

	public void setAdPlayTime(int adPlayTime) {
		this.adPlayTime = adPlayTime;
	}

	public void setAdBackType(int adBackType) {
		this.adBackType = adBackType;
	}

	@Override
	public String toQosLogString() {
		// Each argument must sit at the index its specifier names: %13$d is itemType, %31$s is
		// action, %53$d is adBackType. Adding a field means adding a specifier and an argument at
		// the same place in both lists. A %d facing a String throws
		// IllegalFormatConversionException, and a setter given null prints the text null. Example:
		// itemCode "A1", itemType 1 and adBackType 0 give columns 10, 13 and 53 of A1, 1 and 0.
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|%13$d|%14$s|%15$s|%16$d|%17$d|%18$d|%19$d|%20$d|%21$d|%22$d|%23$d|%24$d|%25$d|%26$d|%27$d|%28$d|%29$d|%30$d|%31$s|%32$s|%33$s|%34$s|%35$s|%36$d|%37$s|%38$s|%39$s|%40$s|%41$s|%42$s|%43$s|%44$s|%45$d|%46$s|%47$s|%48$s|%49$s|%50$d|%51$s|%52$d|%53$d",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				itemCode,
				videoClipCode,
				categoryCode,
				itemType,
				timeToString(beginTime),
				timeToString(endTime),
				pauseSumTime,
				pauseCount,
				firstLoadingTime,
				loadingTime,
				loadingCount,
				loadingType,
				downAvgRate,
				downMaxRate,
				downMinRate,
				downMaxShake,
				playAvgRate,
				playMaxRate,
				playMinRate,
				playRateShake,
				playRateShakeCount,
				action,
				errorCode,
				taskId,
				cdnSource,
				appCode,
				playType,
				playSource,
				channelCode,
				channelName,
				channelPackageCode,
				programme,
				programmeId,
				programmeName,
				startDuration,
				orderType,
				productCode,
				payType,
				recId,
				packageName,
				adCount,
				adContentCode,
				adPlayTime,
				adBackType);

		// The whole fifty-three-column line goes to the debug log each time it is built.
		LogUtils.debug("Qos:VideoPlayQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
