/*
 * Draws a bitmap icon to the left of the button text, vertically centred, and then lets the normal
 * Button drawing paint the text over it. The icon comes from a drawable resource, decoded either
 * in the attribute constructor or through setIcon, which invalidates the view so the new icon is
 * drawn.
 */
package com.lanvezo.ott.ui.SweetAlert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.utils.LogUtils;

public class ImageTextButton extends Button {

    private Bitmap bitmap;
    private int resourceId = 0;

    /**
     * This constructor skips setClickable and the decode, so bitmap stays null and no icon is
     * drawn until setIcon is called.
     */
    public ImageTextButton(Context context) {
        super(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
    }

    public void setIcon(int icon) {
        bitmap = BitmapFactory.decodeResource(getResources(), icon);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.showLog("ImageTextButton", "onDraw,px8=" + R.dimen.px8);
        if (bitmap != null) {
            // The icon's right edge sits at one third of the width: a 300px wide button with a
            // 40px bitmap gives x = 100 - 40 = 60.
            int x = getMeasuredWidth() / 3 - bitmap.getWidth();
            int y = (getMeasuredHeight() - bitmap.getHeight()) / 2;
            LogUtils.showLog("ImageTextButton", "x = " + x + ", y = " + y);
            canvas.drawBitmap(bitmap, x, y, null);
        }
        // Calling super after drawing the bitmap paints the text on top of the icon.
        super.onDraw(canvas);
    }
}
