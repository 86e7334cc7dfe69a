/*
 * Describes a short clip by code, title, poster and category path, all read-only strings. The
 * stream package's SpotLight holds the same fields except poster, and categoryPath here is a plain
 * String, not a CategoryPath.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A short clip of a programme; categoryPath is the category it is authorised in.
 */
public class Spotlight {

    private String code;
    private String title;
    private String poster;
    private String categoryPath;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    @Override
    public String toString() {
        return "Spotlight{" +
                "code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", poster='" + poster + '\'' +
                ", categoryPath='" + categoryPath + '\'' +
                '}';
    }
}
