/*
 * Draws the normal ImageView content, then overlays up to two extra drawables: the previous one in
 * mPreRect, then the new one in mNewRect. The new one is painted last, so it covers the previous
 * one where they overlap.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;

public class SwitchImageView extends ImageView {
    private Drawable defaultDrawable;
    private Drawable mPreDrawable;
    private Drawable mNewDrawable;
    private Rect mPreRect;
    private Rect mNewRect;
    public SwitchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        defaultDrawable = context.getResources().getDrawable(R.drawable
                .default_picture_small);

        mPreRect = new Rect();
        mNewRect = new Rect();

        LogUtils.error("cdd", "SwitchImageView");
    }

    /**
     * Bounds are reapplied on every draw, so a changed rect takes effect at the next invalidate.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mPreDrawable != null) {
            mPreDrawable.setBounds(mPreRect);
            mPreDrawable.draw(canvas);
        }

        if (mNewDrawable != null) {
            mNewDrawable.setBounds(mNewRect);
            mNewDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mNewRect.isEmpty()) {
            mNewRect.set(0, 0, w, h);
            invalidate();
        }
    }


}
