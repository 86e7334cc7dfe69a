/*
 * Captures a click on a position together with its page layout, guide, link and mark-image
 * details, and serializes it as a thirty-three-column pipe-separated QoS record. The constructor
 * empties every String field, sets log type 20 and asks for POLICY_SEND_NOW. Callers fill the
 * fields with setters. toQosLogString writes the eight-column header without the TV id, then the
 * position and page fields, the TV id at column 30, and finally recId, floorCode and sceneCode.
 */
package com.lanvezo.ott.qos.logs;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

public class PositionClickQosLog extends BaseQosLog {
	private String positionCode;
	private String tabIndex;
	private String itemIndex;
	/**
	 * itemType is the only event field written with %d; the constructor does not set it, so it is
	 * 0 by default.
	 */
	private int itemType;
	private String itemName;
	private String itemUri;

	private String appVersion;
	private String epgVersion;
	private String globalNavigatorCode;
	private String tabType;
	private String navigationBarTitle;
	private String pageRowColCount;
	private String pageCode;
	private String pagePosition;
	private String showType;
	private String guideItemCode;
	private String guideCategoryCode;
	private String guideItemType;
	private String linkValueCode;
	private String linkCategoryCode;
	private String markImages;
    private String recId;
	private String floorCode;
	private String sceneCode;

	public PositionClickQosLog() {
		// Empty defaults make unset columns blank. A field later set to null still prints "null",
		// except guideItemType, whose getter maps null to "".
		positionCode = "";
		tabIndex = "";
		itemIndex = "";
		itemName = "";
		itemUri = "";

		appVersion = "";
		epgVersion = "";
		globalNavigatorCode = "";
		tabType = "";
		navigationBarTitle = "";
		pageRowColCount = "";
		pageCode = "";
		pagePosition = "";
		showType = "";
		guideItemCode = "";
		guideCategoryCode = "";
		guideItemType = "";
		linkValueCode = "";
		linkCategoryCode = "";
		markImages = "";
		recId = "";
		
		//自身属性
		floorCode = "";
		sceneCode = "";

		setLogType(20);
		setSendPolicy(SendPolicy.POLICY_SEND_NOW);
	}

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(String tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(String itemIndex) {
		this.itemIndex = itemIndex;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemUri() {
		return itemUri;
	}

	public void setItemUri(String itemUri) {
		// A null or empty URI is ignored, keeping the previous value, which starts as "". Any '|'
		// becomes ';' because '|' separates columns, so "a|b" is stored as "a;b" and the record
		// keeps its 33 columns.
		if (!TextUtils.isEmpty(itemUri)) {
			this.itemUri = itemUri.replace('|', ';');
		}
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setEpgVersion(String epgVersion) {
		this.epgVersion = epgVersion;
	}

	public String getEpgVersion() {
		return epgVersion;
	}

	public void setGlobalNavigatorCode(String globalNavigatorCode) {
		this.globalNavigatorCode = globalNavigatorCode;
	}

	public String getGlobalNavigatorCode() {
		return globalNavigatorCode;
	}

	public void setTabType(String tabType) {
		this.tabType = tabType;
	}

	public String getTabType() {
		return tabType;
	}

	public void setNavigationBarTitle(String navigationBarTitle) {
		this.navigationBarTitle = navigationBarTitle;
	}

	public String getNavigationBarTitle() {
		return navigationBarTitle;
	}

	public void setPageRowColCount(String pageRowColCount) {
		this.pageRowColCount = pageRowColCount;
	}

	public String getPageRowColCount() {
		return pageRowColCount;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public String getPageCode() {
		return pageCode;
	}

	public void setPagePosition(String pagePosition) {
		this.pagePosition = pagePosition;
	}

	public String getPagePosition() {
		return pagePosition;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getShowType() {
		return showType;
	}

	public void setGuideItemCode(String guideItemCode) {
		this.guideItemCode = guideItemCode;
	}

	public String getGuideItemCode() {
		return guideItemCode;
	}

	public void setGuideCategoryCode(String guideCategoryCode) {
		this.guideCategoryCode = guideCategoryCode;
	}

	public String getGuideCategoryCode() {
		return guideCategoryCode;
	}

	public void setGuideItemType(String guideItemType) {
		this.guideItemType = guideItemType;
	}

	public String getGuideItemType() {
		// getGuideItemType is the only getter here that turns null into "", so a null passed to
		// setGuideItemType still gives a blank column.
		return guideItemType == null ? "" : guideItemType;
	}

	public void setLinkValueCode(String linkValueCode) {
		this.linkValueCode = linkValueCode;
	}

	public String getLinkValueCode() {
		return linkValueCode;
	}

	public void setLinkCategoryCode(String linkCategoryCode) {
		this.linkCategoryCode = linkCategoryCode;
	}

	public String getLinkCategoryCode() {
		return linkCategoryCode;
	}

	public void setMarkImages(String markImages) {
		this.markImages = markImages;
	}

	public String getMarkImages() {
		return markImages;
	}

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getFloorCode() {
		return floorCode;
	}
	
	public void setFloorCode(String floorCode) {
		this.floorCode = floorCode;
	}
	
	
	public String getSceneCode() {
		return sceneCode;
	}

	public void setSceneCode(String sceneCode) {
		this.sceneCode = sceneCode;
	}

	@Override
	public String toQosLogString() {
		// The format string is built from three concatenated pieces, and only columns 2 and 12 use
		// %d. getTvID sits at column 30, and recId, floorCode and sceneCode fill columns 31 to 33.
		// A new column needs a format slot and an argument at the same position, or every later
		// value shifts.
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s"
						+ "|%12$d|%13$s|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s|%23$s|%24$s|%25$s|%26$s"
                        + "|%27$s|%28$s|%29$s|%30$s|%31$s|%32$s|%33$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getPositionCode(),
				getTabIndex(),
				getItemIndex(),
				getItemType(),
				getItemName(),
				getItemUri(),
				getAppVersion(),
				getEpgVersion(),
				getGlobalNavigatorCode(),
				getTabType(),
				getNavigationBarTitle(),
				getPageRowColCount(),
				getPageCode(),
				getPagePosition(),
				getShowType(),
				getGuideItemCode(),
				getGuideCategoryCode(),
				getGuideItemType(),
				getLinkValueCode(),
				getLinkCategoryCode(),
				getMarkImages(),
				getTvID(),
                getRecId(),
                getFloorCode(),
				getSceneCode());
		
		LogUtils.debug("Qos:PositionClickQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
