/*
 * LayerDrawable that animates a horizontal slide from layer 0 to layer 1. After startSlide, each
 * draw moves the old image left and brings the new one in from the right, scaling both to fill the
 * canvas. It keeps invalidating itself until the duration has elapsed. Only the first two layers
 * are drawn.
 */
package com.lanvezo.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;

public class SlideDrawable extends LayerDrawable {
    private long mDuration;
    private long mStartTimeMillis;

    /**
     * 0 means a slide was requested, 1 means sliding or finished, and 2 means idle. The idle state
     * draws nothing, so nothing shows before startSlide is called.
     */
    private int mTransitionState = 2;

    public SlideDrawable(@NonNull Drawable[] layers) {
        super(layers);
    }

    /**
     * 开始滑动
     * @param duration 持续时间
     */
    public void startSlide(long duration) {
        mDuration = duration;
        mTransitionState = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (getNumberOfLayers() <= 1) {
            return;
        }
        boolean done = false;

        float progress = 0;
        switch (mTransitionState) {
            case 0: //开始滑动
                // The clock starts on the first frame rather than in startSlide, so time before
                // the first draw does not shorten the slide.
                mStartTimeMillis = SystemClock.uptimeMillis();
                done = false;
                mTransitionState = 1;
                progress = 0f;
                break;
            case 1: //正在滑动
                //计算滑动进度
            	float normalizedTime = ((float) (SystemClock.uptimeMillis() - mStartTimeMillis))
                        / mDuration;
                done = normalizedTime >= 1;
                // Progress runs from 0 down to -1 and stays at -1 once done. With duration 600 and
                // 300 ms elapsed, progress is -0.5. State 1 is never left, so later draws repeat
                // the final frame.
                progress = -Math.min(normalizedTime, 1);
                break;
            case 2:
                return;
        }
        final float screenWidth = canvas.getWidth();
        final float screenHeight = canvas.getHeight();

        canvas.save();
        //draw new one
        Drawable newDrawable = getDrawable(1);
        float intrinsicWidth = newDrawable.getIntrinsicWidth();
        float intrinsicHeight = newDrawable.getIntrinsicHeight();
        //以左上角为原点，对进行全屏缩放
        canvas.scale(screenWidth / intrinsicWidth, screenHeight / intrinsicHeight);
        //固定尺寸，画布设置为原始宽高
        canvas.clipRect(0, 0, intrinsicWidth, intrinsicHeight);
        Rect newImgRect = new Rect();
        // At progress -0.5 the new image spans 0.5 to 1.5 widths, so its left half shows on the
        // right half of the clip.
        newImgRect.left = (int) ((1 + progress) * intrinsicWidth);
        newImgRect.top = 0;
        newImgRect.right = (int) ((2 + progress) * intrinsicWidth);
        newImgRect.bottom = (int) intrinsicHeight;
        newDrawable.setBounds(newImgRect);
        newDrawable.draw(canvas);

        //draw old one
        Drawable oldDrawable = getDrawable(0);
        float oldWidth = oldDrawable.getIntrinsicWidth();
        float oldHeight = oldDrawable.getIntrinsicHeight();
        //在新图缩放的基础上换算为旧图尺寸
        canvas.scale(intrinsicWidth / oldWidth, intrinsicHeight / oldHeight);
        canvas.clipRect(0, 0, oldWidth, oldHeight);
        Rect oldImgRect = new Rect();
        // At progress -0.5 the old image spans -0.5 to 0.5 widths, so only its right half remains,
        // on the left.
        oldImgRect.left = (int) (oldWidth * progress);
        oldImgRect.top = 0;
        oldImgRect.right = (int) ((1 + progress) * oldWidth);
        oldImgRect.bottom = (int) oldHeight;
        oldDrawable.setBounds(oldImgRect);
        oldDrawable.draw(canvas);
        canvas.restore();

        if (!done) {
            invalidateSelf();
        }
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }
}
