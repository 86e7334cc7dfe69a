/*
 * Describes one item placed in a position, with its texts, pictures and link target. The fields
 * have getters only, so they are null, or 0 for LinkType, unless set by reflection.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * One item of a position. LinkValueCode and LinkCategoryCode name the programme and category it
 * links to.
 */
public class PositionItem {

    private String Code;
    private String Title;
    private String Desc;
    private String Uri;
    private String BigImageUrl;
    private String MarkImageUrl;
    /**
     * Kept as a String. convertFromPositionItem in Program.kt turns it into an Int with
     * toIntOrNull, so "3" becomes 3, and a non-number or null becomes 0.
     */
    private String MarkPosition;
    private int LinkType;
    private String LinkValueCode;
    /**
     * convertFromPositionItem builds its Program with LinkValueCode as the code, LinkCategoryCode
     * as the category and BigImageUrl as the poster. Code, Uri and LinkType are not carried over.
     */
    private String LinkCategoryCode;

    public String getCode() {
        return Code;
    }

    public String getTitle() {
        return Title;
    }

    public String getDesc() {
        return Desc;
    }

    public String getUri() {
        return Uri;
    }

    public String getBigImageUrl() {
        return BigImageUrl;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }

    public int getLinkType() {
        return LinkType;
    }

    public String getLinkValueCode() {
        return LinkValueCode;
    }

    public String getLinkCategoryCode() {
        return LinkCategoryCode;
    }

    @Override
    public String toString() {
        return "PositionItem{" +
                "Code='" + Code + '\'' +
                ", Title='" + Title + '\'' +
                ", Desc='" + Desc + '\'' +
                ", Uri='" + Uri + '\'' +
                ", BigImageUrl='" + BigImageUrl + '\'' +
                ", MarkImageUrl='" + MarkImageUrl + '\'' +
                ", MarkPosition='" + MarkPosition + '\'' +
                ", LinkType=" + LinkType +
                ", LinkValueCode='" + LinkValueCode + '\'' +
                ", LinkCategoryCode='" + LinkCategoryCode + '\'' +
                '}';
    }
}
