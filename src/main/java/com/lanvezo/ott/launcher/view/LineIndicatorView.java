/*
 * Draws a row of equal-length horizontal lines, one per page, with the selected line thicker and
 * in its own colour. It reads the indicatorstyle attributes, taking the two radius attributes as
 * the normal and selected line thickness. Positions are computed in onDraw from the padding, so
 * setCount and setSelectPos only store values and invalidate.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.smart.R;

public class LineIndicatorView extends View {

    private int mCount;
    private int mSelectPos;
    private int DEFAULT_CNT = 3;

    private int mNormalHeight; // px
    private int mSelectHeight; // px
    private int mSelectColor;
    private int mNormalColor;
    private float mLineWidth;
    private float mGapWidth;
    private Paint mLinePaint;

    public LineIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.indicatorstyle);
        mCount = ta.getInteger(R.styleable.indicatorstyle_count, DEFAULT_CNT);
        mSelectPos = ta.getInteger(R.styleable.indicatorstyle_select_pos, 0);
        // The radius attributes are read here as stroke thicknesses, defaulting to 2 and 3 px.
        mNormalHeight = ta.getDimensionPixelSize(R.styleable.indicatorstyle_normal_radius, 2);
        mSelectHeight = ta.getDimensionPixelSize(R.styleable.indicatorstyle_select_radius, 3);
        mGapWidth = ta.getDimensionPixelSize(R.styleable.indicatorstyle_gapWidth, 24);
        mLineWidth = ta.getDimensionPixelSize(R.styleable.indicatorstyle_lineWidth, 40);
        mSelectColor = ta.getColor(R.styleable.indicatorstyle_select_color, Color.WHITE);
        mNormalColor = ta.getColor(R.styleable.indicatorstyle_normal_color, Color.BLACK);

        ta.recycle();

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCount(mCount, mSelectPos);
    }

    public void setCount(int cnt, int selectPos) {
        mCount = cnt;
        // mSelectPos is stored even when out of range; setSelectPos then redraws only if selectPos
        // is below cnt.
        mSelectPos = selectPos;

        setSelectPos(selectPos);
    }

    public void setSelectPos(int selectPos) {
        if (selectPos < mCount) {
            mSelectPos = selectPos;
            invalidate();
        }
    }

     @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float unitLength = mLineWidth + mGapWidth;
        float totalLength = mCount * unitLength - mGapWidth;

        float paddingY = getPaddingTop();
        float paddingX = getPaddingLeft();
        float paddingRight = getPaddingRight();

        float paddingBottom = getPaddingBottom();
        // Vertical centre of the height left after top and bottom padding.
        float verticalY = paddingY + (getHeight() - paddingY - paddingBottom) / 2;

        float gapLength = 0;
        float startX = paddingX + gapLength;
        for (int i = 0; i < mCount; i++) {
            startX = paddingX + i * unitLength;
            float endX = startX + mLineWidth;

            // Round caps extend each end by half the stroke width, so the thicker selected line
            // reaches slightly further than the others.
            if (i == mSelectPos) {
                setStrokeWidth(mSelectHeight, mSelectColor);
            } else {
                setStrokeWidth(mNormalHeight, mNormalColor);
            }

            canvas.drawLine(startX, verticalY, endX, verticalY, mLinePaint);
        }
    }

    private void setStrokeWidth(float strokeWidth, int color) {
        mLinePaint.setStrokeWidth(strokeWidth);
        mLinePaint.setColor(color);
    }
}
