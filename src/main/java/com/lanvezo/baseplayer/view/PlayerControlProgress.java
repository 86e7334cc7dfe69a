/*
 * A custom-drawn seek bar. Position, maximum and the start and end time strings are set from
 * outside, and each frame paints a centered track, a fill made from a stretched bitmap, a thumb,
 * and right-aligned "start/end" text. The rects that onDraw uses are built in onSizeChanged, so
 * drawing needs a size change first. The setters are synchronized with onDraw but never
 * invalidate, so callers such as PlayerControlBar.setProgress must call invalidate. An exception
 * while drawing is caught and logged, and the rest of that frame is skipped.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.baseplayer.R;
import com.lanvezo.ott.utils.LogUtils;

public class PlayerControlProgress extends View {

	/**
	 * Position and maximum share one unit and are not range-checked; drawProgress draws no cap,
	 * fill or thumb while the maximum is 0 or less.
	 */
	private int mMax = 0;
	private int mPos = 0;
	private Drawable mLineDrawable = null;
	private Drawable mBackgroundDrawable = null;
	private Drawable mProgressDrawable = null;
	private Drawable mSelBarDrawable = null;
	/**
	 * The thumb drawable for the current frame; onDraw sets it to the focused image before
	 * drawProgress reads it.
	 */
	private Drawable mCurSelBarDrawable = null;
	private Drawable mSelBarFocusDrawable = null;
	Rect mRect;
	Rect mLineRect;
	private String mStartTime = "";
	private String mEndTime = "";
	private TextPaint mStartTimePaint;
	private TextPaint mEndTimePaint;
	/**
	 * Pixel sizes: PROGRESS_BAR_HEIGHT sets the track's thickness and PROGRESS_LEFT_HEIGHT is used
	 * to center the fill vertically.
	 */
	private static int PROGRESS_LEFT_WIDTH = 5;
	private static int PROGRESS_BAR_HEIGHT = 4;
	private static int PROGRESS_LEFT_HEIGHT = 6;
	private static int PROGRESS_THUMB_WIDTH = 48;
	Drawable mProgressBarLeft;
	float time_textsize;
	Bitmap bitmap_progress;
	int width_progress;
	int height_progress;
	Paint mBitmapPaint;
	PaintFlagsDrawFilter pfd ;

	public PlayerControlProgress(Context context) {
		super(context);
		init();
	}

	public PlayerControlProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayerControlProgress(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mLineDrawable = getContext().getResources().getDrawable(
				R.drawable.play_ctl_bkg);
		mBackgroundDrawable = null;
		mSelBarDrawable = getContext().getResources().getDrawable(
				R.drawable.seekbar_thumb);
		mSelBarFocusDrawable = getContext().getResources().getDrawable(
				R.drawable.seekbar_thumb_focus);
		time_textsize = getResources().getDimension(
				R.dimen.mediacontrilview_progress_time_textsize);
		mStartTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mStartTimePaint.setTextSize(time_textsize);
		mStartTimePaint.setColor(Color.WHITE);

		mEndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mEndTimePaint.setTextSize(time_textsize);
		mEndTimePaint.setColor(Color.rgb(107, 107, 107));

		bitmap_progress = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_left);

		// The fill bitmap's own size is kept to form the source rect, which gets stretched over
		// the filled length.
		width_progress = bitmap_progress.getWidth();
		height_progress = bitmap_progress.getHeight();
		mProgressBarLeft = getContext().getResources().getDrawable(
				R.drawable.progress01);
		mBitmapPaint = new Paint();
		// Applied to the canvas in onDraw, so the stretched bitmap and the drawables are drawn
		// with filtering and anti-aliasing.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
				Paint.FILTER_BITMAP_FLAG);
		mBitmapPaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both rects are built only here. The track is centered, e.g. a height of 40 gives lineTop
		// 18 and a 4-pixel band from 18 to 22.
		mRect = new Rect(0, 0, this.getWidth(), this.getHeight());

		int lineTop = (getHeight() - PROGRESS_BAR_HEIGHT) / 2;
		mLineRect = new Rect(0, lineTop, getWidth(), (lineTop + PROGRESS_BAR_HEIGHT));
	}

	/**
	 * Synchronized with onDraw, so a value does not change in the middle of a frame.
	 */
	public synchronized void setProgress(int progress) {
		mPos = progress;
	}
	
	public synchronized void setMax(int max) {
		mMax = max;
	}	
	public int getProgress() {
		return mPos;
	}
	public int getMax() {
		return mMax;
	}
	
	public synchronized void setStartTime(String starttime) {
		mStartTime = starttime;
	}
	
	public synchronized void setEndTime(String endtime) {
		// The slash is stored here, so the end text reads "/00:10:00" and is drawn right after the
		// start text.
		mEndTime = "/" + endtime;
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		LogUtils.debug("PlayerControlProgress", "onDraw");

		try {
			{
				mCurSelBarDrawable = mSelBarFocusDrawable;
				canvas.setDrawFilter(pfd);

				// draw bkg
				if (mBackgroundDrawable != null) {
					mBackgroundDrawable.setBounds(mRect);
					mBackgroundDrawable.draw(canvas);
				}

				// draw progress line
				mLineDrawable.setBounds(mLineRect);
				mLineDrawable.draw(canvas);
				LogUtils.debug("PlayerControlProgress", "onDraw 1");
				// 1 : draw progress
				drawProgress(canvas);

				// 2 : draw time, right-aligned as "start/end"
				float widthStart = mStartTimePaint.measureText(mStartTime);
				float widthEnd = mEndTimePaint.measureText(mEndTime);
				// Both texts sit against the right edge, with the baseline 3 pixels above the
				// bottom: with a width of 600, a start text 80 wide and an end text 90 wide, the
				// start goes at 430 and the end at 510.
				canvas.drawText(mStartTime, this.getWidth() - widthStart - widthEnd,
						this.getHeight() - 3, mStartTimePaint);
				canvas.drawText(mEndTime, this.getWidth() - widthEnd,
						this.getHeight() - 3, mEndTimePaint);
			}
		}catch (Exception e){
			// Any exception skips the rest of this frame instead of leaving the draw pass.
			LogUtils.debug("PlayerControlProgress", "onDraw error return");
			e.printStackTrace();
		}
	}

	private void drawProgress(Canvas canvas) {
		if (mMax <= 0) {
			LogUtils.debug("PlayerControlProgress", "drawProgress mMax = " + mMax + ", return");
			return;
		}

		// Fraction done, e.g. mPos 30 of mMax 120 is 0.25, so a 600-pixel view gets a
		// progressWidth of 150; a position past the max gives more than the width, which is
		// clamped below.
		float per = (float) (mPos) / mMax; 
		
		int progressWidth = (int) (per * getWidth());
		float width = getWidth();
		LogUtils.debug("PlayerControlProgress", 
				"drawProgress progressWidth = " + progressWidth + ", percent = " + per
				+ ", width = " + width 
				+ ", mPos = " + mPos
				+ ", mMax = " + mMax);
		// draw progress left cap
		int progressTop = (getHeight() - PROGRESS_LEFT_HEIGHT) / 2;
		// The left cap is drawn at its minimum size from x 0 at every position, including 0.
		Rect rectBar = new Rect(0, progressTop, mProgressBarLeft.getMinimumWidth(),
				(progressTop + mProgressBarLeft.getMinimumHeight()));
		mProgressBarLeft.setBounds(rectBar);
		mProgressBarLeft.draw(canvas);
		
		// keep at least half of the thumb width
		if (progressWidth <= mCurSelBarDrawable.getMinimumWidth()/2)
			progressWidth = mCurSelBarDrawable.getMinimumWidth()/2;

        if (progressWidth > getWidth()) {
            progressWidth = getWidth();
        }

		// draw progress level
		if (progressWidth > mProgressBarLeft.getMinimumWidth()) {
			// The fill runs from the cap's right edge to progressWidth, with the whole bitmap
			// stretched into it; it is skipped while progressWidth is within the cap.
			Rect rectProgress = new Rect(mProgressBarLeft.getMinimumWidth(), progressTop,
					progressWidth, (progressTop + mProgressBarLeft.getMinimumHeight()));
			Rect rectSrc = new Rect(0, 0, width_progress, height_progress);
			canvas.drawBitmap(bitmap_progress, rectSrc, rectProgress, mBitmapPaint);
		}

		// draw thumb, keeping it within [0 : width]
		int halfThumbWidth = mCurSelBarDrawable.getMinimumWidth()/2 ;

		// The thumb is square, with its minimum width used for both sides, and is centered
		// vertically.
		int barTop = (getHeight() - mCurSelBarDrawable.getMinimumWidth()) / 2;

		int barleft = progressWidth - halfThumbWidth;
		if(barleft<=0)
			barleft = 0;
		
		int barRight = barleft + halfThumbWidth*2;
		
		// At the right end the thumb is shifted left to fit: a width of 600, a progressWidth of
		// 600 and a half-width of 24 give left 576 and right 624, corrected to 552 and 600.
		if (barRight > getWidth()){
			// thumb reached the end
			barRight = getWidth();
			barleft = barRight - halfThumbWidth*2;
		}

		Rect thumbRect = new Rect(barleft, barTop, barRight,
				barTop + mCurSelBarDrawable.getMinimumWidth());
		mCurSelBarDrawable.setBounds(thumbRect);
		mCurSelBarDrawable.draw(canvas);

	}
}
