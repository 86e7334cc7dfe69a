/*
 * Describes one item shown in a cell: its pictures, title, mark pictures, jump uri and item and
 * category codes. Every field has only a getter, so only reflection can set the values, and an
 * unset field reads as null, or as 0 for guideItemType.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.util.List;

/**
 * One item of a cell: pictures, title, mark pictures and the uri it jumps to. The guide fields
 * name the programme a guide item plays.
 */
public class ItemBean {
    private String title;
    private String image;
    private String image2;
    /**
     * A list, so one item can carry several mark pictures; it is null, not empty, when unset.
     */
    private List<String> markImage;
    private String uri;
    private String itemCode;
    private String categoryCode;
    private int guideItemType;
    private String guideItemCode;
    private String guideCategoryCode;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getImage2() {
        return image2;
    }

    public List<String> getMarkImage() {
        return markImage;
    }

    public String getUri() {
        return uri;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public int getGuideItemType() {
        return guideItemType;
    }

    public String getGuideItemCode() {
        return guideItemCode;
    }

    public String getGuideCategoryCode() {
        return guideCategoryCode;
    }

    @Override
    public String toString() {
        // Strings are quoted even when null, so a missing title prints as title='null', while
        // markImage prints through the list's own toString.
        return "ItemBean{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", image2='" + image2 + '\'' +
                ", markImage=" + markImage +
                ", uri='" + uri + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", guideItemType=" + guideItemType +
                ", guideItemCode='" + guideItemCode + '\'' +
                ", guideCategoryCode='" + guideCategoryCode + '\'' +
                '}';
    }
}
