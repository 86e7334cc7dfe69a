/*
 * Carries a category's code and name. Only code has a setter, so name is null unless set by
 * reflection, while code can be replaced after creation.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A first-level category entry.
 */
public class CategoryEntry {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CategoryEntry{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
