/*
 * Turns one favorite click into a single pipe-separated QoS record of seventeen columns. Callers
 * fill the event fields through the setters, then call toQosLogString, which writes the nine
 * inherited header values and then this event's fields in a fixed order. The constructor fixes the
 * log type at 50, asks for POLICY_SEND_NOW and sets every String field to an empty string.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

public class FavoriteClickQosLog extends BaseQosLog {
	private long collectTime;
	private String contentName;
	private String contentCode;
	private String categoryCode;
	/**
	 * Meant to hold STATUS_UNFAVORITE or STATUS_FAVORITE; an int field starts at 0, so an unset
	 * status is written as 0, the same value as STATUS_UNFAVORITE.
	 */
	private int favoriteStatus;
	/**
	 * Meant to hold one of the FAVORITE_TYPE_* values; it starts at 0, which matches none of them.
	 */
	private int favoriteType;
	private String appCode;
    private String recId;

	public static final int FAVORITE_TYPE_PROGRAMME = 1; // 节目收藏
	public static final int FAVORITE_TYPE_CHANNEL = 2; // 频道收藏
	public static final int FAVORITE_TYPE_CHANNEL_VIDEO = 3; // 频道视频收藏

	public static final int STATUS_UNFAVORITE = 0;	// 未收藏
	public static final int STATUS_FAVORITE = 1;	// 已收藏

	public FavoriteClickQosLog() {
		// Empty defaults keep String.format from writing the text "null" in columns the caller
		// never sets.
		contentName = "";
		contentCode = "";
		categoryCode = "";
		appCode = "";
        recId = "";
		// Favorite clicks and position clicks use POLICY_SEND_NOW; the marketing, page-visit and
		// plugin records use POLICY_SEND_ON_IDLE.
		setLogType(50);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getContentCode() {
		return contentCode;
	}

	public void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public int getFavoriteStatus() {
		return favoriteStatus;
	}

	public void setFavoriteStatus(int favoriteStatus) {
		this.favoriteStatus = favoriteStatus;
	}

	public int getFavoriteType() {
		return favoriteType;
	}

	public void setFavoriteType(int favoriteType) {
		this.favoriteType = favoriteType;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

	@Override
	public String toQosLogString() {
		// Only columns 2, 14 and 15 use %d, for the log type, status and favorite type.
		// collectTime goes through the inherited timeToString rather than being printed as a raw
		// long. Columns are told apart only by position, so any new column needs a format slot and
		// an argument at the same index.
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|%13$s|%14$d|%15$d|%16$s|%17$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				timeToString(getCollectTime()),
				getContentName(),
				getContentCode(),
				getCategoryCode(),
				getFavoriteStatus(),
				getFavoriteType(),
				getAppCode(),
                getRecId());
		
		LogUtils.debug("Qos:FavoriteClickQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
