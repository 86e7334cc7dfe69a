/*
 * Wraps a programme's rating level as a string, which stays null unless set by reflection because
 * there is no setter.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * The rating (classification) of a programme.
 */
public class Rating {

    private String level;

    public String getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "Rating{" +
                "level='" + level + '\'' +
                '}';
    }
}
