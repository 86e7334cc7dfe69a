/*
 * Describes one marketing rule: what to show (content id, name, url, type, developer, size), when
 * it fires (a rule type from the event constants below), where and how it appears (position,
 * animation, frequency) and its validity window. matchParams and matchCategoryCode test the rule
 * against a category code, and optionally an item code, by scanning typeParams. MarketRuleResult
 * picks between them according to the rule type. Item matching accepts an exact code or the
 * wildcard "*", and an empty or null code list matches only an empty item code.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class MarketRule implements Serializable {
    /**
     * Animation codes for the animation field.
     */
    public static final int NO_ANI = 0;
    public static final int FADE_IN_OUT = 1;//淡入淡出
    /**
     * Corner positions 1 to 4; the same numbers also appear among the animation codes, so a value
     * only has meaning together with the field it is stored in.
     */
    public static final int LEFT_UP = 1;//左上
    public static final int LEFT_DOWN = 2;//左下
    public static final int RIGHT_UP = 3;//右上
    public static final int RIGHT_DOWN = 4;//右下
    public static final int EDGE_CENTER = 2;//居中

    /**
     * Edge and centre positions, numbered on from the corner values 1 to 4.
     */
    public static final int LEFT_EDGE = 5;//左边
    public static final int RIGHT_EDGE = 6;//右边
    public static final int UP_EDGE = 7;//上边
    public static final int DOWN_EDGE = 8;//下边
    public static final int CENTER = 9;//居中

    /**
     * Rule type values compared with getType(); each names the screen event a rule is tied to,
     * such as entering or leaving the launcher.
     */
    public static final int LAUNCHER_ACTIVITY_ENTER = 1;
    public static final int LAUNCHER_ACTIVITY_EXIT = 2;

    /**
     * Movie rule types are matched on both category and item code by
     * MarketRuleResult.getMatchedMarketRule.
     */
    public static final int MOVIE_ACTIVITY_PAUSE = 3;
    public static final int MOVIE_ACTIVITY_EXIT = 4;

    /**
     * Poster and topic rule types are matched on category code only.
     */
    public static final int POSTER_ACTIVITY_EXIT = 5;
    public static final int RECOMMEND_CLICK = 6;
    public static final int POSTER_ACTIVITY_ENTER = 7;

    public static final int TOPIC_ACTIVITY_ENTER = 8;
    public static final int TOPIC_ACTIVITY_EXIT = 9;

    private String id;

    private int contentId;

    private String name;

    private String url;

    private int marketType; //营销类型

    private String developer;

    private int width;

    private int height;

    private int type; //规则类型

    /**
     * Each entry pairs a category code with item codes; the rule matches when any single entry
     * matches.
     */
    private List<MarketTypeParam> typeParams;

    private int position;//显示位置

    private int animation;//动画效果

    private int frequency;//播放次数

    /**
     * Start of the validity window; this class never compares timeStart or timeEnd with the clock.
     */
    private long timeStart;//时间有效期

    private long timeEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<MarketTypeParam> getTypeParams() {
        return typeParams;
    }

    public void setTypeParams(List<MarketTypeParam> typeParams) {
        this.typeParams = typeParams;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    /**
     * True when some non-null entry has exactly this category code and its item codes accept
     * itemCode; null typeParams gives false. For example, an entry with category "A" and items
     * ["*"] matches ("A", "5") but not ("B", "5"). A null or empty categoryCode is not rejected up
     * front, so it can match an entry carrying the same null or empty code.
     */
    public boolean matchParams(String categoryCode, String itemCode) {
        boolean tResult = false;
        if (typeParams != null) {
            for (MarketTypeParam typeParam : typeParams) {
                // Null entries are skipped instead of ending the scan.
                if (typeParam == null) continue;
                if (TextUtils.equals(typeParam.getCategoryCode(), categoryCode) && isItemCodeInRule(typeParam.getItemCodes(), itemCode)) {
                    tResult = true;
                    // The first match wins, and later entries are not examined.
                    break;
                }
            }
        }
        return tResult;
    }

    /**
     * Only category codes are compared, and item codes are ignored. A null or empty categoryCode
     * returns false at once, whatever the entries hold.
     */
    public boolean matchCategoryCode(String categoryCode) {
        boolean tResult = false;
        if (!TextUtils.isEmpty(categoryCode) && typeParams != null) {
            for (MarketTypeParam typeParam : typeParams) {
                if (typeParam == null) continue;
                if (TextUtils.equals(typeParam.getCategoryCode(), categoryCode)) {
                    tResult = true;
                    break;
                }
            }
        }
        return tResult;
    }

    // An empty code list only matches an empty item code; "*" matches any item code.
    private boolean isItemCodeInRule(List<String> itemCodeList, String itemCode) {
        boolean tResult = false;

        // TextUtils.isEmpty treats null and "" alike, so either one is accepted against an empty
        // list.
        if (itemCodeList == null || itemCodeList.size() == 0) {
            tResult = TextUtils.isEmpty(itemCode);
        } else {
            for (String tItemCode : itemCodeList) {
                // Example: the list ["1","3"] accepts "3" but not "2", and ["2","*"] accepts "9"
                // once the wildcard entry is reached. A null itemCode against a non-empty list
                // matches only "*" or a null entry.
                if (TextUtils.equals(tItemCode, itemCode) || TextUtils.equals(tItemCode, "*")) {
                    tResult = true;
                    break;
                }
            }
        }

        // Logs every check at debug level with the list, the item code and the result.
        LogUtils.debug(TAG, LOG_PREFIX + " isItemCodeInRule " + itemCodeList + " | " + itemCode +  " " + tResult);
        return tResult;
    }

    /**
     * Same tag and prefix as the ones declared in MarketRuleResult, so both classes' log lines
     * group together.
     */
    private static final String TAG = "Market";
    private static final String LOG_PREFIX = "Market>>>";

    @Override
    public String toString() {
        // Builds a one-line dump for logs; each type param is rendered through
        // MarketTypeParam.toString and followed by a comma, including the last one.
        String marketRuleStr = "";
        String typeParamStr = "";
        if (typeParams != null) {
            for (MarketTypeParam marketTypeParam : typeParams) {
                typeParamStr += "{" + marketTypeParam + "},";
            }
        }
        marketRuleStr = "{id:" + id + ",contentId:" + contentId + ",name:" + name + ", url:" + url + ", marketType:"
                + marketType + ", developer:" + developer + ", width:" + width + ", height:" + height + ", type:" + type
                + ", typeParamStr:" + typeParamStr + ", position:'" + position + ", animation:'" + animation + ", frequency:"
                + frequency + ", timeStart:'" + timeStart + ", timeEnd:" + timeEnd + "}";
        return marketRuleStr;
    }
}
