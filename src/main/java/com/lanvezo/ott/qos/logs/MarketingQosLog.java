/*
 * Serializes one marketing event as a pipe-separated QoS record of twenty-six columns. Callers set
 * the fields through the setters, then call toQosLogString, which writes the nine shared header
 * values followed by the marketing fields in declaration order. The constructor sets log type 61
 * and POLICY_SEND_ON_IDLE. It fills every String field with an empty string and gives jumpPageType
 * a default, while the other int fields keep their zero defaults.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

public class MarketingQosLog extends BaseQosLog {
    private String marketId;
    private String marketName;
    /**
     * No constants are defined for this value; it starts at 0 and is written with %d.
     */
    private int marketType;
    /**
     * Meant to hold one of the SCENE_TYPE_* values; left at 0 it matches none of them.
     */
    private int sceneType;
    private String marketUri;
    /**
     * Meant to hold one of the POSITION_* values, 1 to 9, for corners, sides and centre; it is 0
     * if never set.
     */
    private int marketPosition;
    /**
     * Start and end times are caller-formatted strings written as given, unlike the long times
     * that the favorite and page-visit records pass through timeToString.
     */
    private String marketStartTime;
    private String marketEndTime;
    /**
     * MARKET_EXIT_TYPE_BY_USER or MARKET_EXIT_TYPE_COUNT_DOWN; 0 if never set.
     */
    private int marketExitType;
    private String categoryCode;
    private String itemCode;
    private String tabCode;
    private String jumpUri;
    private String jumpPageName;
    private int jumpPageType;
    private String recommendKey;
    private String thirdSystem;

    public static final int MARKET_EXIT_TYPE_BY_USER = 1;   // 用户主动退出
    public static final int MARKET_EXIT_TYPE_COUNT_DOWN = 2;// 超时发送

    /**
     * The scene values pair entering and leaving for the EPG and poster-list screens, cover
     * pausing and exiting playback, and add a recommendation-slot click.
     */
    public static final int SCENE_TYPE_EPG_ENTER = 1;		// EPG进入
    public static final int SCENE_TYPE_EPG_EXIT = 2;        // EPG退出
    public static final int SCENE_TYPE_PLAY_PAUSE = 3;		// 播放暂停
    public static final int SCENE_TYPE_PLAY_EXIT = 4;		// 播放退出
    public static final int SCENE_TYPE_POSTER_LIST_EXIT = 5;// 海报列表退出
    public static final int SCENE_TYPE_RECOMMEND_POSTION_CLICK = 6; // 推荐位点击
    public static final int SCENE_TYPE_POSTER_LIST_ENTER = 7;// 海报列表进入

    public static final int JUMP_PAGE_TYPE_AD = 1;          // 广告页面
    public static final int JUMP_PAGE_TYPE_MARKETING = 2;   // 营销页面
    public static final int JUMP_PAGE_TYPE_PROMOTION =3;     // 促销页面
    public static final int JUMP_PAGE_TYPE_ANNOUCEMENT = 4; // 公告页
    public static final int JUMP_PAGE_TYPE_OTHER = 5;       // 其他页面

    public static final int POSITION_LEFT_TOP = 1;         // 左上角
    public static final int POSITION_LEFT_BOTTOM = 2;      // 左下角
    public static final int POSITION_RIGHT_TOP = 3;        // 右上角
    public static final int POSITION_RIGHT_BOTTOM = 4;     // 右下角
    public static final int POSITION_LEFT = 5;             // 左侧
    public static final int POSITION_RIGHT = 6;            // 右侧
    public static final int POSITION_TOP = 7;              // 顶部
    public static final int POSITION_BOTTOM = 8;           // 底部
    public static final int POSITION_CENTER = 9;           // 中心位置

    public MarketingQosLog() {
        // Every String field starts empty, so unset columns print as nothing rather than "null".
        marketId = "";
        marketName = "";
        marketUri = "";
        marketStartTime = "";
        marketEndTime = "";
        categoryCode = "";
        itemCode = "";
        tabCode = "";
        jumpUri = "";
        jumpPageName = "";
        // jumpPageType is the only int field given a non-zero default, JUMP_PAGE_TYPE_OTHER, which
        // is 5.
        jumpPageType = JUMP_PAGE_TYPE_OTHER;
        recommendKey = "";
        thirdSystem = "";

        // POLICY_SEND_ON_IDLE here differs from the POLICY_SEND_NOW used by the favorite and
        // position click records.
        setLogType(61);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getMarketUri() {
        return marketUri;
    }

    public void setMarketUri(String marketUri) {
        this.marketUri = marketUri;
    }

    public int getMarketPosition() {
        return marketPosition;
    }

    public void setMarketPosition(int marketPosition) {
        this.marketPosition = marketPosition;
    }

    public String getMarketStartTime() {
        return marketStartTime;
    }

    public void setMarketStartTime(String marketStartTime) {
        this.marketStartTime = marketStartTime;
    }

    public String getMarketEndTime() {
        return marketEndTime;
    }

    public void setMarketEndTime(String marketEndTime) {
        this.marketEndTime = marketEndTime;
    }

    public int getMarketExitType() {
        return marketExitType;
    }

    public void setMarketExitType(int marketExitType) {
        this.marketExitType = marketExitType;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getTabCode() {
        return tabCode;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }

    public String getJumpPageName() {
        return jumpPageName;
    }

    public void setJumpPageName(String jumpPageName) {
        this.jumpPageName = jumpPageName;
    }

    public int getJumpPageType() {
        return jumpPageType;
    }

    public void setJumpPageType(int jumpPageType) {
        this.jumpPageType = jumpPageType;
    }

    public String getRecommendKey() {
        return recommendKey;
    }

    public void setRecommendKey(String recommendKey) {
        this.recommendKey = recommendKey;
    }

    public String getThirdSystem() {
        return thirdSystem;
    }

    public void setThirdSystem(String thirdSystem) {
        this.thirdSystem = thirdSystem;
    }

    @Override
    public String toQosLogString() {
        // Columns 12, 13, 15, 18 and 24 use %d for marketType, sceneType, marketPosition,
        // marketExitType and jumpPageType; all other event columns use %s. Columns 1 to 9 are the
        // shared header, and from column 10 on the arguments follow the field declarations. For
        // example, a record with only the constructor defaults has empty columns 10 to 26 except
        // for 0, 0, 0, 0 and 5 in the %d slots. A new field needs a format slot and an argument at
        // the same index.
        String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$d|%13$d|%14$s|%15$d|%16$s|%17$s|%18$d|%19$s|%20$s|%21$s|%22$s|%23$s|%24$d|%25$s|%26$s",
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getUserAccount(),
                getTvID(),
                getMarketId(),
                getMarketName(),
                getMarketType(),
                getSceneType(),
                getMarketUri(),
                getMarketPosition(),
                getMarketStartTime(),
                getMarketEndTime(),
                getMarketExitType(),
                getCategoryCode(),
                getItemCode(),
                getTabCode(),
                getJumpUri(),
                getJumpPageName(),
                getJumpPageType(),
                getRecommendKey(),
                getThirdSystem());

        LogUtils.debug("Qos:MarketingQosLog", "toQosLogString, qosLog: " + qosLog);
        return qosLog;
    }
}
