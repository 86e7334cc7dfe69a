/*
 * Describes one page visit, covering the page, its content, the times of entering and leaving, and
 * any element clicked, as a twenty-seven-column pipe-separated QoS record. Three int fields use -1
 * as a "not set" marker, and their getters turn it into an empty string so the column is blank.
 * Column 7 carries the hardware version where the other records here put the terminal type, and
 * the TV id sits at column 24 instead of in the header. The constructor sets log type 21 and
 * POLICY_SEND_ON_IDLE.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

public class PageVisitedQosLog extends BaseQosLog {
	private String pageName;
	/**
	 * Stored as a String, but the getter and setter take and return int; the default "99" equals
	 * PAGE_TYPE_OTHER.
	 */
	private String pageType;	// 页面类型，1：首页，2：EPG页，3：节目详情页，4：播放页，5：产品列表页，99：其他页面
	private String pagePath;
	private String contentName;
	private String contentCode;
	private String contentCategory;
	/**
	 * The constructor does not set this field, so it is 0 until setContentType is called; it is
	 * written with %d.
	 */
	private int contentType;	// 99 Other，1 点播视频，2 点播专辑 3 直播视频，4 精选
	private long enterTime;
	private long leaveTime;
	private String appVersion;
	private String pageIndex;
	private String pageElementID;
	private String pageElementName;
	/**
	 * elementClickType, pageInitTime and pageViewType all start at -1, and their getters return ""
	 * for that value.
	 */
	private int elementClickType;	// -1：无点击
	private int pageInitTime;		//-1：无
	private String recId;
    private String pageSource;
    private int pageViewType;

	/**
	 * Literals with a leading zero are octal in Java; 01 to 07 equal their decimal values because
	 * every digit is below 8, and 8 has no leading zero because 08 would not compile.
	 */
	public static final int PAGE_TYPE_HOME = 01;							// 首页
	public static final int PAGE_TYPE_EPG = 02;								// EPG页
	public static final int PAGE_TYPE_PROGRAMME_DETAIL = 03;				// 节目详情页
	public static final int PAGE_TYPE_PLAY = 04;							// 播放页
	public static final int PAGE_TYPE_PRODUCT_LIST = 05;					// 产品列表页
	public static final int PAGE_TYPE_ORDER = 06;							// 订购页
	public static final int PAGE_TYPE_SEARCH = 07;							// 搜索页
	public static final int PAGE_TYPE_RECORD = 8;							// 本地录制页面
	public static final int PAGE_TYPE_OTHER = 99;							// 其它页

	public static final int CONTENT_TYPE_VIDEO = 01;						// 点播视频
	public static final int CONTENT_TYPE_ALBUM = 02;						// 点播专辑
	public static final int CONTENT_TYPE_LIVE = 03;							// 直播视频
	public static final int CONTENT_TYPE_JINGXUAN = 04;						// 精选
	public static final int CONTENT_TYPE_OTHER = 99;

	/**
	 * String fields start empty and the three marker ints start at -1, so a new record prints
	 * blank columns for all of them.
	 */
	public PageVisitedQosLog() {
		pageName = "";
		pageType = "99";
		pagePath = "";
		contentName = "";
		contentCode = "";
		contentCategory = "";
		appVersion = "";
		pageIndex = "";
		pageElementID = "";
		pageElementName = "";
		elementClickType = -1;
		pageInitTime = -1;
        recId = "";
        pageSource = "";
        pageViewType = -1;
		setLogType(21);
		setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getPageType() {
		// Integer.valueOf parses the stored string, and the result is auto-unboxed. The only
		// writers store "99" or the output of Integer.toString, so parsing succeeds:
		// setPageType(4) stores "4", and this returns 4.
		return Integer.valueOf(pageType);
	}

	public void setPageType(int pageType) {
		this.pageType = Integer.toString(pageType);
	}

	public String getPagePath() {
		return pagePath;
	}

	public void setPagePath(String pagePath) {
		this.pagePath = pagePath;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContentCode() {
		return contentCode;
	}

	public void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}

	public String getContentCategory() {
		return contentCategory;
	}

	public void setContentCategory(String contentCategory) {
		this.contentCategory = contentCategory;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public long getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(long leaveTime) {
		this.leaveTime = leaveTime;
	}
	
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String index) {
		pageIndex = index;
	}

	public String getPageElementID() {
		return pageElementID;
	}

	public void setPageElementID(String pageElementID) {
		this.pageElementID = pageElementID;
	}

	public String getPageElementName() {
		return pageElementName;
	}

	public void setPageElementName(String pageElementName) {
		this.pageElementName = pageElementName;
	}

	public String getElementClickType() {
		// When the click type was never set the column gets "" instead of "-1"; any other value,
		// including 0, is printed in decimal.
		if (elementClickType == -1) {
			return "";
		}
		return String.valueOf(elementClickType);
	}

	public void setElementClickType(int elementClickType) {
		this.elementClickType = elementClickType;
	}

	public String getPageInitTime() {
		if (pageInitTime == -1) {
			return "";
		}
		return String.valueOf(pageInitTime);
	}

	public void setPageInitTime(int pageInitTime) {
		this.pageInitTime = pageInitTime;
	}

	public String getPageViewType() {
		if (pageViewType == -1) {
			return "";
		}
		return String.valueOf(pageViewType);
	}

	public void setPageViewType(int pageViewType) {
		this.pageViewType = pageViewType;
	}

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
	public String toQosLogString() {
		// Only columns 2, 10 and 13 use %d, for the log type, page type and content type. The
		// three marker fields use %s because their getters return strings. Enter and leave times
		// pass through the inherited timeToString and land in columns 16 and 17. recId, pageSource
		// and pageViewType fill the last three columns.
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$s|%13$d|%14$s|%15$s|%16$s|%17$s|%18$s|%19$s|%20$s|%21$s|%22$s|%23$s|%24$s|%25$s|%26$s|%27$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
                getHardwareVersion(),
				getUserAccount(),
				getPageName(),
				getPageType(),
				getPagePath(),
				getContentName(),
				getContentType(),
				getContentCode(),
				getContentCategory(),
				timeToString(getEnterTime()),
				timeToString(getLeaveTime()),
				getAppVersion(),
				getPageIndex(),
				getPageElementID(),
				getPageElementName(),
				getElementClickType(),
				getPageInitTime(),
				getTvID(),
                getRecId(),
                getPageSource(),
                getPageViewType());
		
		LogUtils.debug("Qos:PageVisitedQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
