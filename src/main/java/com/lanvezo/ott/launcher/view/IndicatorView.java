/*
 * Draws a row of filled dots, one per page, with the selected dot in a larger radius and its own
 * colour. Count, radii, spacing and colours come from the indicatorstyle attributes. setCount
 * rebuilds the dot centres, and setSelectPos re-runs that layout when the selection moves, since
 * the spacing around the larger dot depends on where it is. onSizeChanged repeats the layout so
 * the vertical centre uses the measured height.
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

import com.lanvezo.ott.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends View {

    private int mCount;
    private int mSelectPos;
    private List<Indicator> mIndicators = new ArrayList<>();
    private Paint mCirclePaint;
    private int DEFAULT_CNT = 3;

    private int mRadius; // px
    private int mBigRadius; // px
    private int mSelectColor;
    private int mNormalColor;
    private int mSpace; //px

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.indicatorstyle);
        mCount = ta.getInteger(R.styleable.indicatorstyle_count, DEFAULT_CNT);
        mSelectPos = ta.getInteger(R.styleable.indicatorstyle_select_pos, 0);
        mRadius = ta.getDimensionPixelSize(R.styleable.indicatorstyle_normal_radius, 20);
        mBigRadius = ta.getDimensionPixelSize(R.styleable.indicatorstyle_select_radius, 24);
        mSpace = ta.getDimensionPixelSize(R.styleable.indicatorstyle_span, 24);
        mSelectColor = ta.getColor(R.styleable.indicatorstyle_select_color, Color.BLACK);
        mNormalColor = ta.getColor(R.styleable.indicatorstyle_normal_color, Color.BLACK);

        ta.recycle();

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCount(mCount, mSelectPos);
    }

    public void setCount(int cnt, int selectPos) {
        mCount = cnt;
        mIndicators.clear();

        // Centres run left to right: the first sits at mBigRadius, the steps on either side of the
        // selected dot widen to fit its larger radius, and other steps are two normal radii plus
        // mSpace. With defaults 20, 24 and 24, three dots and selection 0, x is 24, then
        // 24+24+20+24=92, then 92+40+24=156.
        int sx = 0;
        for (int i = 0; i < cnt; i++) {
            Indicator indicator = new Indicator();

            if (i == 0) {
                sx = mBigRadius;
            } else if (mSelectPos == i || mSelectPos + 1 == i){
                sx += mBigRadius + mRadius + mSpace;
            } else {
                sx += mRadius * 2 + mSpace;
            }

            indicator.x = sx;
            // Uses the measured height at layout time; before measurement this is 0, which
            // onSizeChanged corrects by calling setCount again.
            indicator.y = getMeasuredHeight() / 2;

            mIndicators.add(indicator);
        }

        // The layout above used the old mSelectPos; setSelectPos stores the new one and, if it
        // differs, calls setCount once more, which lays out with the new value and stops because
        // the second setSelectPos sees no change.
        setSelectPos(selectPos);
    }

    public void setSelectPos(int selectPos) {
        // Ignored when selectPos is not below the number of laid-out dots, including when setCount
        // has not run yet and the list is empty.
        if (selectPos < mIndicators.size()) {
            boolean changed = mSelectPos != selectPos;
            mSelectPos = selectPos;
            if (changed) {
                setCount(mCount, selectPos);
            }
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        for (int i = 0; i < mIndicators.size(); i++) {
            Indicator indicator = mIndicators.get(i);
            float rx = indicator.x;
            float ry = indicator.y;
            if (mSelectPos == i) {
                mCirclePaint.setColor(mSelectColor);
                canvas.drawCircle(rx, ry, mBigRadius, mCirclePaint);
            } else {
                mCirclePaint.setColor(mNormalColor);
                canvas.drawCircle(rx, ry, mRadius, mCirclePaint);
            }
        }
    }

    public void setDotStyle(int dotStyle) {
        // Style 1000 draws the selected dot in percent50_white and the others in percent20_white;
        // any other value swaps them. The new colours show on the next draw.
        if (dotStyle == 1000) {
            mSelectColor = getContext().getResources().getColor(R.color.percent50_white);
            mNormalColor = getContext().getResources().getColor(R.color.percent20_white);
        } else {
            mSelectColor =  getContext().getResources().getColor(R.color.percent20_white);
            mNormalColor = getContext().getResources().getColor(R.color.percent50_white);
        }
    }

    class Indicator {
        public int x;
        public int y;
    }
}
