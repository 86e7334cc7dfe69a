package com.lanvezo.ott.ui.view.sidenavbar;

/**
 * The side navigation bar's switch between the poster wall and the text list.
 */
public interface ICallbackCharlistClick {
    /**
     * @param showGrid true when the poster wall (grid) is to be shown, false for the text list
     */
    void onCharlistNewClick(boolean showGrid);
}
