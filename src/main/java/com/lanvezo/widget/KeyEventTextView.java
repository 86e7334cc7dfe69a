/*
 * Same key routing as KeyEventFrameLayout, but on a TextView. Key-down and key-up events go first
 * to an optional OnKeyInterceptor. They reach TextView's own handling only when the interceptor is
 * absent or returns false.
 */
package com.lanvezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 控制盒操作遥控器事件
 */
@SuppressLint("AppCompatCustomView")
public class KeyEventTextView extends TextView {

    /**
     * Null by default, so the view behaves as a plain TextView until an interceptor is set.
     */
    private OnKeyInterceptor onKeyInterceptor;

    public KeyEventTextView(Context context) {
        super(context);
    }

    public KeyEventTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyInterceptor != null && onKeyInterceptor.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Up and down are checked separately, so an interceptor that consumes only the down still
        // lets the matching up through.
        if (onKeyInterceptor != null && onKeyInterceptor.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setOnKeyInterceptor(OnKeyInterceptor onKeyInterceptor) {
        this.onKeyInterceptor = onKeyInterceptor;
    }
}
