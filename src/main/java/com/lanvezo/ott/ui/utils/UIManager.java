package com.lanvezo.ott.ui.utils;

/**
 * Access to the app's IUIManager, the one UIManagerBuilder builds (DefaultUIManager unless another
 * class was set).
 */
public class UIManager {

    public static IUIManager getInstance() {
        return UIManagerBuilder.INSTANCE.BuildUIManager();
    }
}
