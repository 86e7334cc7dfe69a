/*
 * Read-only description of one marketing recommendation (content id, name, url, marketing type and
 * developer), filled from outside since the class has no setters.
 */
package com.lanvezo.ott.data.entity.marketing;

public class MarketRecommendResult {
    private int contentId;

    private String name;

    private String url;

    private int marketType; //营销类型

    private String developer;

    public int getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getMarketType() {
        return marketType;
    }

    public String getDeveloper() {
        return developer;
    }

}
