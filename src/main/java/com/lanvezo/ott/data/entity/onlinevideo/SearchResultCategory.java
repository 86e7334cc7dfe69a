package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A category of search hits; SearchType is the type string a search restricted to it sends.
 */
public class SearchResultCategory {

    private String Name;
    private String SearchType;
    private int Count;

    public String getName() {
        return Name;
    }

    public String getSearchType() {
        return SearchType;
    }

    public int getCount() {
        return Count;
    }

    @Override
    public String toString() {
        return "SearchResultCategory{" +
                "Name='" + Name + '\'' +
                ", SearchType='" + SearchType + '\'' +
                ", Count=" + Count +
                '}';
    }
}
