package com.lanvezo.widget;

/**
 * Told when the picture of an observed view changes; the argument is the loaded resource, or null
 * when the view was rebound and has no picture yet.
 */
public interface DrawableObserver {
    void onDrawableChanged(Object drawable);
}
