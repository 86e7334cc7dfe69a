/*
 * Wraps the url of one power-on picture; the field has no setter, so it is null unless set by
 * reflection.
 */
package com.lanvezo.ott.data.entity.marketing;

/**
 * One picture of the power-on ads.
 */
public class PowerOnImage {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PowerOnImage{" +
                "url='" + url + '\'' +
                '}';
    }
}
