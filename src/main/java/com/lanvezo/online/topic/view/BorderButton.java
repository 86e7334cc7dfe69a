package com.lanvezo.online.topic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The buttons of a topic live scene: a text on the background the scene's state gives it, with a
 * border drawn round it while it has the focus.
 */
public class BorderButton extends TextView {

    private final Paint mBorder = new Paint();

    public BorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(4);
        mBorder.setColor(0xFFFFFFFF);
    }

    public void setBtnBackground(int resId) {
        setBackgroundResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocused()) {
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mBorder);
        }
    }
}
