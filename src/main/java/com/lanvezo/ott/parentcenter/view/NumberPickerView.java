/*
 * Draws a vertical list of text items for D-pad use, showing mMaxVisibleItemCount rows with the
 * current selection fixed on the middle row. An adapter supplies the item count and text. Each
 * onDraw recomputes row sizes from the view size, paints the selection bitmap behind the middle
 * row while focused, then draws neighbouring items with fading alpha. D-pad up and down move the
 * index and redraw on key down; the selected or click listener is told on key up. The adapter, and
 * the bitmap if the view can gain focus, must be set before the first draw.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvezo.ott.parentcenter.R;

public class NumberPickerView extends View {
    private PickerViewAdapter mPickerViewAdapter;

    private OnNumberItemSelectedListener mOnNumberItemSelectedListener;

    private OnNumberItemClickListener mOnNumberItemClickListener;

    private int mItemWidth;

    private int mItemHeight;

    private int mCurSelectedIndex;

    private int mPrevSelectedIndex;

    /**
     * 最多可见中Item的数量
     **/
    private int mMaxVisibleItemCount;

    /**
     * 焦点移动的动画时长
     **/
    private long mFocusMoveDuration;

    private long mScrollDuration;

    private Rect mItemRect;

    private Rect mFocusedRect;

    private Paint mBitmapPaint;

    private Paint mTextPaint;

    private Paint.FontMetricsInt mTextFontMetrics;

    private RectF mTextItemRect;

    private Bitmap mSelectedBackground;

    private Interpolator mFocuseInterpolator;

    private Interpolator mOverScrollInterpolator;

    /**
     * 中央选中的Item的索引值
     */
    private int mCenterItemIndex;

    public NumberPickerView(Context context) {
        super(context);

        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Focusable in both modes so D-pad key events reach this view.
        setFocusable(true);

        setFocusableInTouchMode(true);

        mCurSelectedIndex = 0;

        mPrevSelectedIndex = 0;

        mMaxVisibleItemCount = 5;

        mFocusMoveDuration = 300;

        mScrollDuration = 240;

        mFocuseInterpolator = new FastOutLinearInInterpolator();

        mOverScrollInterpolator = new DecelerateInterpolator();

        mTextItemRect = new RectF();

        mBitmapPaint = new Paint();

        mBitmapPaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        mTextPaint = new Paint();

        mTextPaint.setAntiAlias(true);

        mTextPaint.setFilterBitmap(true);

        mTextPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.px48));

        mTextPaint.setColor(Color.WHITE);

        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // Metrics are read once, after the px48 text size is set; drawVisibleItems uses them to
        // place the text baseline.
        mTextFontMetrics = mTextPaint.getFontMetricsInt();
    }

    public void setSelectedDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("drawable is null");
        }

        // Only a BitmapDrawable is accepted; any other Drawable type fails this cast with
        // ClassCastException.
        BitmapDrawable bd = (BitmapDrawable)drawable;

        mSelectedBackground = bd.getBitmap();
    }

    public void setSelectedDrawable(int drawableResId) {
        // A resource id of 0 is ignored, and any earlier bitmap is kept.
        if (drawableResId != 0) {
            mSelectedBackground = BitmapFactory.decodeResource(getContext().getResources(), drawableResId);
        }
    }

    public void setOnNumberItemSelectedListener(OnNumberItemSelectedListener listener) {
        mOnNumberItemSelectedListener = listener;
    }

    public void setOnNumberItemClickListener(OnNumberItemClickListener listener) {
        mOnNumberItemClickListener = listener;
    }

    public void setPickerViewAdapter(PickerViewAdapter adapter) {
        mPickerViewAdapter = adapter;
    }

    public void setMaxVisibleItemCount(int itemCount) {
        mMaxVisibleItemCount = itemCount;
    }

    public int getMaxVisibleItemCount() {
        return mMaxVisibleItemCount;
    }

    public void setSelection(int position) {
        // Stores the index and notifies the selected listener at once; it does not call
        // invalidate, so the new row appears on the next draw.
        mCurSelectedIndex = position;

        if (mOnNumberItemSelectedListener != null) {
            mOnNumberItemSelectedListener.onItemSelected(this, mCurSelectedIndex);
        }
    }

    public int getSelectedIndex() {
        return mCurSelectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These lifecycle overrides only log and delegate; row sizes are worked out in onDraw
        // instead.
        Log.d("Child:NumberPickerView", "onMeasure, widthMeasureSpec: " + widthMeasureSpec + ", heightMeasureSpec: " + heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("Child:NumberPickerView", "onLayout, changed: " + changed + ", left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom);

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("Child:NumberPickerView", "onSizeChanged, w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onFinishInflate() {
        Log.d("Child:NumberPickerView", "onFinishInflate");

        super.onFinishInflate();
    }

    private void calculateItemRect() {
        int pickerViewWidth = getWidth();

        int pickerViewHeight = getHeight();

        // Each row spans the full width and an equal share of the height; for example, 300 px high
        // with 5 visible rows gives 60 px rows, and integer division drops any remainder.
        mItemWidth = pickerViewWidth;

        mItemHeight = pickerViewHeight / mMaxVisibleItemCount;

        mItemRect = new Rect();

        mItemRect.left = 0;

        mItemRect.top = 0;

        mItemRect.right = mItemWidth;

        mItemRect.bottom = mItemHeight;

        Log.d("Child:NumberPickerView", "calculateItemRect, mItemRect: " + mItemRect.toString());
    }

    private void calculateCenterLockedRect() {
        // Middle row index: 5 / 2 = 2, so with 60 px rows the focus rectangle runs from paddingTop
        // + 120 to paddingTop + 180.
        mCenterItemIndex = mMaxVisibleItemCount / 2;

        int centerLockedItemLeft = getPaddingLeft();

        int centerLockedItemTop = getPaddingTop() + mCenterItemIndex * mItemHeight;

        int centerLockedItemRight = getPaddingLeft() + mItemWidth;

        int centerLockedItemBottom = centerLockedItemTop + mItemHeight;

        mFocusedRect = new Rect();

        mFocusedRect.left = centerLockedItemLeft;

        mFocusedRect.top = centerLockedItemTop;

        mFocusedRect.right = centerLockedItemRight;

        mFocusedRect.bottom = centerLockedItemBottom;

        Log.d("Child:NumberPickerView", "calculateCenterLockedRect, mFocusedRect: " + mFocusedRect.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("Child:NumberPickerView", "onDraw");

        super.onDraw(canvas);

        // Both rectangles are rebuilt on every draw from the current size, so a change in size or
        // visible count takes effect without a separate layout step.
        calculateItemRect();

        calculateCenterLockedRect();

        // The background is drawn first so the text lands on top of it.
        drawCenterLockedItemBackground(canvas);

        drawVisibleItems(canvas);
    }

    private void drawCenterLockedItemBackground(Canvas canvas) {
        // Draws only while focused; mSelectedBackground must already be set, and the whole bitmap
        // is scaled into mFocusedRect.
        if (hasFocus()) {
            Log.d("Child:NumberPickerView", "drawCenterLockedItemBackground");

            Rect bitmapRect = new Rect();

            bitmapRect.left = 0;

            bitmapRect.top = 0;

            bitmapRect.right = mSelectedBackground.getWidth();

            bitmapRect.bottom = mSelectedBackground.getHeight();

            canvas.drawBitmap(mSelectedBackground, bitmapRect, mFocusedRect, mBitmapPaint);
        }
    }

    private void drawVisibleItems(Canvas canvas) {
        Log.d("Child:NumberPickerView", "drawVisibleItems");

        for (int i = 0; i < mMaxVisibleItemCount; i++) {
            // Maps row i to an adapter index so the selection lands on the middle row; with
            // selection 0 and centre 2, rows 0 and 1 give -2 and -1 and stay blank above the first
            // item.
            int index = mCurSelectedIndex + i - mCenterItemIndex;

            Log.d("Child:NumberPickerView", "drawVisibleItems, index: " + index);

            // Any index outside 0 to getCount() - 1 leaves that row empty.
            if (index < 0 || (index >= mPickerViewAdapter.getCount())) {
                continue;
            }

            // Text rows start at y = 0 and span the full width, while mFocusedRect is offset by
            // the padding.
            mTextItemRect.left = 0;

            mTextItemRect.top = i * mItemHeight;

            mTextItemRect.right = mItemWidth;

            mTextItemRect.bottom = (i + 1) * mItemHeight;

            String valueStr = mPickerViewAdapter.getItemText(index);

            // Centres the text vertically by subtracting the font's vertical midpoint from the
            // row's midpoint. For example, a row from 120 to 180 with font top -40 and bottom 10
            // gives (300 - 10 + 40) / 2 = 165.
            int baseline = (int) ((mTextItemRect.bottom + mTextItemRect.top - mTextFontMetrics.bottom - mTextFontMetrics.top) / 2);

            // Alpha fades with distance from the middle row: distance 2 gives 51, distance 1 gives
            // 102, and distance 0 gives fully opaque 255.
            int delta = Math.abs(mCenterItemIndex - i);

            if (delta == 2) {
                mTextPaint.setAlpha((int) (0.2f * 256));
            } else if (delta == 1) {
                mTextPaint.setAlpha((int) (0.4f * 256));
            } else if (delta == 0) {
                mTextPaint.setAlpha((int) (1.0f * 255));
            }

            canvas.drawText(valueStr, mTextItemRect.centerX(), baseline, mTextPaint);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("Child:NumberPickerView", "onKeyDown: keyCode: " + keyCode);

        // Up and down are consumed here and only move the index. The listener is told in onKeyUp,
        // so a held key can move several steps before one notification.
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            scrollUp();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            scrollDown();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void scrollDown() {
        // Clamps to the last item; with an empty adapter the index becomes -1.
        mCurSelectedIndex++;

        int maxItemCount = mPickerViewAdapter.getCount();

        if (mCurSelectedIndex >= maxItemCount) {
            mCurSelectedIndex = maxItemCount - 1;
        }

        // invalidate schedules onDraw, which repaints the rows around the new index.
        invalidate();
    }

    private void scrollUp() {
        // Clamps at the first item, so pressing up at index 0 keeps 0.
        mCurSelectedIndex--;

        if (mCurSelectedIndex <= 0) {
            mCurSelectedIndex = 0;
        }

        invalidate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("Child:NumberPickerView", "onKeyUp: keyCode: " + keyCode);

        boolean ret = true;

        // Centre or Enter reports a click only when a click listener is set; otherwise the key
        // goes to the default handling below.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && mOnNumberItemClickListener != null) {
            mOnNumberItemClickListener.onItemClick(this, mCurSelectedIndex);
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && mOnNumberItemSelectedListener != null) {
            // Reports the index already moved by the matching onKeyDown.
            mOnNumberItemSelectedListener.onItemSelected(this, mCurSelectedIndex);
        } else {
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }

    public interface OnNumberItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    public interface OnNumberItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Supplies the item count and display text; getItemText is called only for indexes from 0 to
     * getCount() - 1.
     */
    public interface PickerViewAdapter {
        int getCount();

        String getItemText(int position);
    }
}
