package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small dots, one per page, centred in the view; the selected page's dot is filled white,
 * the others half transparent.
 */
public class CirclePageIndicator extends View {
    private final Paint mSelectedPaint;
    private final Paint mNormalPaint;
    private int mCount;
    private int mSelection;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setColor(Color.WHITE);
        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setColor(0x80FFFFFF);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Out of range values select nothing.
     */
    public void setSelection(int selection) {
        mSelection = selection;
        invalidate();
    }

    public int getSelection() {
        return mSelection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = contentHeight / 2f;
        // Dots are 2 radii wide with 2 radii between them: 3 dots of radius 4 take 40 px.
        float step = radius * 4;
        float totalWidth = step * mCount - radius * 2;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f + radius;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, i == mSelection ? mSelectedPaint : mNormalPaint);
        }
    }
}
