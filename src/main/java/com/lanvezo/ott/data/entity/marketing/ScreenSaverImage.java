package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

/**
 * One picture of a screen saver: url, its place in the carousel (order) and the uri opened when it
 * is clicked (action).
 */
public class ScreenSaverImage implements Serializable {
    private String id;
    private String url;
    private int order;
    private String action;
    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrder() {
        return order;
    }

    public String getAction() {
        return action;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "ScreenSaverImage{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", order=" + order +
                ", action='" + action + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
