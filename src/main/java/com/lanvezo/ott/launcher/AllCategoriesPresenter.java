package com.lanvezo.ott.launcher;

import android.content.Context;

/**
 * Loads what the all-categories page shows.
 */
public interface AllCategoriesPresenter {

    /**
     * Makes the blurred head and tail strips from the page background drawable backgroundRes
     * drawn at the screen size.
     */
    void createBlurView(Context context, int backgroundRes, int screenWidth, int screenHeight);

    /**
     * Loads the layout of the page's tabs and then their data.
     */
    void getAllCategoriesLayoutInfo();
}
