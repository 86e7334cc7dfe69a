package com.lanvezo.ott.weather;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;

/**
 * A wheel of names drawn one a row, the selected one in the middle of the view, bigger, and the
 * others fading with their distance from it. UP and DOWN turn the wheel round by one row.
 */
public class RollSelector extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] mItems = new String[0];
	private int mSel = 0;
	private int mRowHeight;
	private int mTextLeft;
	private int mTextSize;
	private int mTextColor;
	private int mSelTextSize;
	private int mSelTextColor;
	private int mSelTextStyle;
	private float mSelScale = 1f;
	private float mFadeRate = 0f;
	private int mAnimationTime = 0;
	/** Offset of the rows while the wheel turns, from one row to none. */
	private float mOffset = 0;

	public RollSelector(Context context, int width, int height) {
		super(context);
		setMinimumWidth(width);
		setMinimumHeight(height);
	}

	/** Row size, the names' left margin, their text size (sp) and colour. */
	public void setTextFormat(int width, int rowHeight, int textLeft, int textSize, int color) {
		mRowHeight = rowHeight;
		mTextLeft = textLeft;
		mTextSize = textSize;
		mTextColor = color;
	}

	/** The selected name's scale, and how much a row fades for each row away from it. */
	public void setScaleRate(float selScale, float fadeRate) {
		mSelScale = selScale;
		mFadeRate = fadeRate;
	}

	public void setAnimationTime(int ms) {
		mAnimationTime = ms;
	}

	public void setSelString(String[] items) {
		mItems = items;
	}

	/** The selected name's text size (sp), colour and typeface style. */
	public void setSelTextFormat(int textSize, int color, int style) {
		mSelTextSize = textSize;
		mSelTextColor = color;
		mSelTextStyle = style;
	}

	public void setSelStr(String text) {
		for (int i = 0; i < mItems.length; i++) {
			if (mItems[i].equals(text)) {
				mSel = i;
				return;
			}
		}
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void reFrush() {
		invalidate();
	}

	public String getSelText() {
		return mItems.length == 0 ? "" : mItems[mSel];
	}

	public void onKeyDown(int keyCode) {
		if (mItems.length == 0) {
			return;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			mSel = (mSel + mItems.length - 1) % mItems.length;
			turn(-mRowHeight);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			mSel = (mSel + 1) % mItems.length;
			turn(mRowHeight);
		}
	}

	private void turn(float from) {
		ValueAnimator animator = ValueAnimator.ofFloat(from, 0);
		animator.setDuration(mAnimationTime);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mItems.length == 0 || mRowHeight <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().scaledDensity;
		int rows = getHeight() / mRowHeight / 2 + 1;
		for (int k = -rows; k <= rows; k++) {
			boolean sel = k == 0;
			mPaint.setTextSize((sel ? mSelTextSize * mSelScale : mTextSize) * density);
			mPaint.setColor(sel ? mSelTextColor : mTextColor);
			mPaint.setTypeface(Typeface.defaultFromStyle(sel ? mSelTextStyle : Typeface.NORMAL));
			mPaint.setAlpha((int) (255 * Math.max(0f, 1f - mFadeRate * Math.abs(k))));
			String text = mItems[((mSel + k) % mItems.length + mItems.length) % mItems.length];
			float y = getHeight() / 2f + k * mRowHeight + mOffset - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(text, mTextLeft, y, mPaint);
		}
	}
}
