package com.lanvezo.ott.data.entity.hisfav;

/**
 * One favorite of the cloud store. from is 2 when the entry was made by the phone app. detailInfo
 * is filled locally from the EPG after a query.
 */
public class Favorite {
    String itemCode;
    String categoryCode;
    String title;
    String uri;
    int type;
    int from;
    DetailInfo detailInfo;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public int getFrom() {
        return from;
    }

    public DetailInfo getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(DetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }
}
