package com.lanvezo.widget;

import android.view.KeyEvent;

/**
 * Sees a view's key presses and releases first; returning true consumes the event.
 */
public interface OnKeyInterceptor {
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
