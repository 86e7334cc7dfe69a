/*
 * Draws a horizontal row of titles in one view and lets the D-pad move a single selected index
 * along it. The setters store sizes and titles, then request a layout or a redraw. onMeasure sums
 * the text widths, gaps and underline overhang, and onDraw walks the same sums left to right, so
 * the drawn positions match the measured width. setIndex is the only path by which keys change the
 * selection, and it notifies the listener only on a real change. A focus change triggers a redraw
 * because the underline's alpha depends on hasFocus.
 */
package com.lanvezo.ott.launcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles with a gap between them; the selected one is drawn bright with an underline a
 * little longer than its text. LEFT and RIGHT move the selection while the row has focus.
 */
public class TitleScrollView extends View {

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    /**
     * Shared by all titles; onDraw sets its colour before each title, so the colour only holds
     * meaning inside a draw pass.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always a private copy owned by this view, since setTitles copies the caller's list instead
     * of keeping it.
     */
    private List<String> mTitles = new ArrayList<>();
    /**
     * Selected position, 0-based; setIndex keeps it within the list, but setTitles resets it to 0
     * even when the list is empty.
     */
    private int mIndex;
    private int mTextGap;
    private int mUnderlineHeight;
    /**
     * Extra underline length beyond the text, split half on each side; it also shifts the first
     * title right by half, and onMeasure adds the full amount once.
     */
    private int mUnderlineOverLength;
    private OnIndexChangedListener mOnIndexChangedListener;

    public TitleScrollView(Context context) {
        this(context, null);
    }

    public TitleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default 24sp converted to pixels with the display metrics, e.g. 48px at density 2.0 with
        // a font scale of 1.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.WHITE);
        // Without focusability the view never gets onKeyDown for the D-pad.
        setFocusable(true);
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP; the text size changes both width and
     * height, so a layout is requested, not only a redraw.
     */
    public void setTextSize(int unit, float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextGap(int textGap) {
        mTextGap = textGap;
        requestLayout();
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeight) {
        mUnderlineHeight = underlineHeight;
        invalidate();
    }

    public void setUnderlineOverLength(int underlineOverLength) {
        mUnderlineOverLength = underlineOverLength;
        invalidate();
    }

    public void setTitles(List<String> titles) {
        // A null list becomes an empty one; the selection jumps to the first title without calling
        // the listener.
        mTitles = titles == null ? new ArrayList<String>() : new ArrayList<>(titles);
        mIndex = 0;
        requestLayout();
        invalidate();
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        mOnIndexChangedListener = listener;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        // An out-of-range or unchanged index is ignored, so the listener hears only real moves; on
        // an empty list every index is rejected.
        if (index < 0 || index >= mTitles.size() || index == mIndex) {
            return;
        }
        mIndex = index;
        invalidate();
        if (mOnIndexChangedListener != null) {
            mOnIndexChangedListener.onIndexChanged(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At either end the key is not consumed: LEFT on index 0, or RIGHT on the last title,
        // falls through to super so focus can leave the row.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mIndex > 0) {
            setIndex(mIndex - 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mIndex < mTitles.size() - 1) {
            setIndex(mIndex + 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Redraw so the underline switches between full and 0x99 alpha.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The overhang is counted once, half before the first title and half after the last.
        // Example: titles 100px and 60px, gap 20, overhang 10, no padding: 10 + 100 + 20 + 60 =
        // 190.
        int width = getPaddingLeft() + getPaddingRight() + mUnderlineOverLength;
        for (int i = 0; i < mTitles.size(); i++) {
            // Each width is truncated to int before it is added; a gap comes before every title
            // but the first.
            width += (int) mTextPaint.measureText(mTitles.get(i)) + (i > 0 ? mTextGap : 0);
        }
        // Text height from ascent to descent, with the underline stacked below it rather than
        // overlapping it.
        int height = (int) (fm.descent - fm.ascent) + mUnderlineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // fm.ascent is negative, so subtracting it puts the baseline one ascent below the top
        // padding and keeps the tallest glyphs inside.
        float baseline = getPaddingTop() - fm.ascent;
        float x = getPaddingLeft() + mUnderlineOverLength / 2f;
        for (int i = 0; i < mTitles.size(); i++) {
            String title = mTitles.get(i);
            float textWidth = mTextPaint.measureText(title);
            boolean selected = i == mIndex;
            // Unselected titles are white at 0x99 alpha, about 60%.
            mTextPaint.setColor(selected ? Color.WHITE : Color.argb(0x99, 0xFF, 0xFF, 0xFF));
            canvas.drawText(title, x, baseline, mTextPaint);
            if (selected && mUnderlineHeight > 0) {
                // The underline is anchored to the bottom padding edge, so any extra height from
                // an exact measure spec lands between the text and the line.
                float lineTop = getHeight() - getPaddingBottom() - mUnderlineHeight;
                mLinePaint.setAlpha(hasFocus() ? 0xFF : 0x99);
                // The rectangle spans the text plus half the overhang on each side; x already sits
                // half an overhang right of the padding, so the left edge starts at the padding.
                canvas.drawRect(x - mUnderlineOverLength / 2f, lineTop, x + textWidth + mUnderlineOverLength / 2f,
                        lineTop + mUnderlineHeight, mLinePaint);
            }
            // Same advance as the sum in onMeasure.
            x += textWidth + mTextGap;
        }
    }
}
