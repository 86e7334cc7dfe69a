/*
 * Keeps one grid cell's code, view kind and box as values that outside code can read but not
 * change, since there are no setters. The only constructor copies another cell, and Serializable
 * lets a cell go through Java serialization.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;

/**
 * One cell of a tab's grid, placed by left/top/width/height in grid units; uiType is the kind of
 * view that shows it.
 */
public class CellBean implements Serializable {
    private String code;
    private int uiType;
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * Copy constructor.
     */
    public CellBean(CellBean c) {
        // A null source leaves every field at its default: code is null and all numbers are 0, so
        // the copy is a zero-sized cell at the origin.
        if (c != null) {
            this.code = c.getCode();
            this.uiType = c.getUiType();
            this.left = c.getLeft();
            this.top = c.getTop();
            this.width = c.getWidth();
            this.height = c.getHeight();
        }
    }

    public String getCode() {
        return code;
    }

    public int getUiType() {
        return uiType;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "CellBean{" +
                "code='" + code + '\'' +
                ", uiType=" + uiType +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
