package com.lanvezo.ott.ui.view.linearview;

/**
 * The shape of a category list: the gap in pixels between two items.
 */
public class LinearParams {
    private final int itemMargin;

    public LinearParams(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public int getItemMargin() {
        return itemMargin;
    }
}
