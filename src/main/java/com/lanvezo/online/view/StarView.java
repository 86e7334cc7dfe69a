/*
 * The constructor builds the whole view in code: a vertical, horizontally centred, focusable
 * column holding a square CircleImageView above a white name label. show(Star) writes the name and
 * gives the badge only its first character. The badge paints itself in onDraw as three nested
 * circles with that letter on top.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

/**
 * A star of the programme: a round badge with the name's first letter, and the name under it.
 */
public class StarView extends BestvLinearLayout {
    private final CircleImageView mCircleImageView;
    private final TextView mTvName;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setFocusable(true);
        setBackgroundResource(R.drawable.video_detail_operation_btn_bg);
        // The same doubled size is used for width and height, so the badge is square and onDraw's
        // radius fills it.
        int size = getResources().getDimensionPixelSize(R.dimen.px60) * 2;
        mCircleImageView = new CircleImageView(context);
        addView(mCircleImageView, size, size);
        mTvName = new TextView(context);
        mTvName.setTextColor(Color.WHITE);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px24));
        addView(mTvName);
    }

    public CircleImageView getCircleImageView() {
        return mCircleImageView;
    }

    public void show(Star star) {
        // A null name becomes empty, so substring is never called on null, and an empty name draws
        // no letter.
        String name = star.getName() == null ? "" : star.getName();
        mTvName.setText(name);
        mCircleImageView.setLetter(name.isEmpty() ? "" : name.substring(0, 1));
    }

    /**
     * The round badge: a filled circle with the letter, inside a white border and a shadow ring.
     */
    public static class CircleImageView extends ImageView {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Both widths default to 0. Then all three circles share one radius and only the last,
         * inner fill is visible.
         */
        private int mBorderWidth;
        private int mShadowWidth;
        private String mLetter = "";

        public CircleImageView(Context context) {
            super(context);
        }

        public void setBorderWidth(int borderWidth) {
            mBorderWidth = borderWidth;
            invalidate();
        }

        public void setShadowWidth(int shadowWidth) {
            mShadowWidth = shadowWidth;
            invalidate();
        }

        void setLetter(String letter) {
            mLetter = letter;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius fits the smaller side. For a 120 by 120 view it is 60, so with a shadow
            // of 4 and a border of 2 the white ring is drawn at 56 and the fill at 54.
            float radius = Math.min(cx, cy);
            mPaint.setColor(0x80000000);
            canvas.drawCircle(cx, cy, radius, mPaint);
            radius -= mShadowWidth;
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, mPaint);
            radius -= mBorderWidth;
            mPaint.setColor(0xFF546E7A);
            canvas.drawCircle(cx, cy, radius, mPaint);
            mPaint.setColor(Color.WHITE);
            // The text size follows the fill's radius. The baseline sits a third of the radius
            // below centre, 18 px for radius 54, because text is drawn upward from its baseline;
            // this brings the letter near the middle.
            mPaint.setTextSize(radius);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mLetter, cx, cy + radius / 3, mPaint);
        }
    }
}
