package com.lanvezo.widget;

/**
 * A view whose picture can be watched by one DrawableObserver.
 */
public interface DrawableObservable {
    void setDrawableObserver(DrawableObserver drawableObserver);
}
