/*
 * Holds a star's name, which has no setter and stays null unless set by reflection.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A person starring in a programme.
 */
public class Star {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Star{" +
                "name='" + name + '\'' +
                '}';
    }
}
