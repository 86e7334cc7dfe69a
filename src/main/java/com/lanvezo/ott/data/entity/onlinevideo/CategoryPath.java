package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * The category path an item is found under.
 */
public class CategoryPath {

    private String CategoryCode;

    public String getCategoryCode() {
        return CategoryCode;
    }

    @Override
    public String toString() {
        return "CategoryPath{" +
                "CategoryCode='" + CategoryCode + '\'' +
                '}';
    }
}
