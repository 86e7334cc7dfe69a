package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * The filter conditions of a category: either the fixed Tag/Area/IssueYear lists, or, when List
 * is present, the named condition lists it holds.
 */
public class RetrieveConditions {

    public List<RetrieveConditionItem> Tag;
    public List<RetrieveConditionItem> Area;
    public List<RetrieveConditionItem> IssueYear;
    public List<RetrieveConditionList> List;

    @Override
    public String toString() {
        return "RetrieveConditions{" +
                "Tag=" + Tag +
                ", Area=" + Area +
                ", IssueYear=" + IssueYear +
                ", List=" + List +
                '}';
    }
}
