package com.lanvezo.ott.ui.utils;

import android.view.View;

/**
 * Ids for views made in code that must not clash with the ids aapt gives.
 */
public class ViewIdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
