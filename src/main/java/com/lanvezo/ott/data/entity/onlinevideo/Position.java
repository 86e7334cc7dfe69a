/*
 * Describes a position with code, title, count, icon, description, URIs, link type and targets,
 * mode, update time, package name and a list of PositionItem entries, extending ContentUnit.
 * getPositionItems never returns null, because it creates and stores an empty list on its first
 * call when the field is unset.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.ArrayList;
import java.util.List;

public class Position extends ContentUnit {

    private String Code;
    private String Title;
    private int Count;
    private String Icon;
    private String Desc;
    private String Uri;
    private String ResUri;
    private int LinkType;
    private String LinkValueCode;
    private String LinkCategoryCode;
    private int Mode;
    private String UpdateTime;
    private String PackageName;

    private List<PositionItem> PositionItems;

    /**
     * If the field was null, two calls return the same new list, so an entry added through the
     * first call is seen by the second and stays in this Position.
     */
    public List<PositionItem> getPositionItems() {
        if (PositionItems == null) {
            PositionItems = new ArrayList<PositionItem>();
        }
        return PositionItems;
    }

    public String getCode() {
        return Code;
    }

    @Override
    public String toString() {
        return "Position [title=" + Title
                + ", icon=" + Icon
                + ", code=" + Code
                + ", desc=" + Desc
                + ", count=" + Count
                + ", linkType=" + LinkType
                + ", linkValueCode=" + LinkValueCode
                + ", linkCategoryCode=" + LinkCategoryCode
                + ", uri=" + Uri
                + ", mode=" + Mode
                + ", updateTime=" + UpdateTime
                + ", packageName=" + PackageName
                + ", resUri=" + ResUri
                + ", PositionItems =" + PositionItems
                + "]";
    }

}
