/*
 * Draws a status overlay over a plugin cell based on an integer UI state, the download progress
 * and whether the cell has focus. Each setter stores its value and calls invalidate; onDraw then
 * chooses what to paint from the current state: a dark rounded mask with a centred hint, a red
 * dot, or a mask that clears from the bottom as progress rises. Sizes and the text position are
 * computed in onMeasure, so drawing relies on a measure pass having run.
 */
package com.lanvezo.widget.cell.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

public class DownloadStateView extends View implements UIFocusChangable, UiStateChangeable {
    private boolean mFocused = false;
    private int mProgress;
    private final Rect mPluginCornerMarkRect = new Rect();
    private final Rect mRect = new Rect();
    private final Rect tmpRect = new Rect();
    private final Rect mTextRect = new Rect();
    private final Paint mTextPaint = new Paint();
    /**
     * Holds the absolute ascent minus the descent; adding it to the height and halving the sum
     * gives a baseline that centres the glyphs vertically.
     */
    private int mTextYOffset;
    private float mTextX;
    private float mTextY;

    /**
     * Field initializers run before the constructor body, so these strings are ready when
     * initTextRect measures mInstallStr.
     */
    private String mInstallStr = getResources().getString(R.string.DownloadView_install);
    private String mInvalidStr = getResources().getString(R.string.DownloadView_invalid);
    private String mUpdateStr = getResources().getString(R.string.DownloadView_update);


    private final Paint mRedPointPaint;
    private final Paint mMaskPaint;

    private final float mRoundConnerRadius;
    private static final int DEFAULT_CONNER = R.dimen.round_conner_radius;

    private int mCurrentUiState;

    public DownloadStateView(Context context) {
        this(context, null);
    }

    public DownloadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTextRect();

        mRedPointPaint = new Paint();
        mRedPointPaint.setAntiAlias(true);
        mRedPointPaint.setColor(0xFFFF3C00);
        mRedPointPaint.setStyle(Paint.Style.FILL);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(Color.parseColor("#B3000000"));

        mRoundConnerRadius = getResources().getDimension(DEFAULT_CONNER);

    }

    private void initTextRect() {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(32f);
        mTextPaint.setAntiAlias(true);
        // Only the install text is measured, so the update and invalid texts start at the same x
        // rather than being centred on their own width.
        mTextPaint.getTextBounds(mInstallStr, 0, mInstallStr.length(), mTextRect);
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        mTextYOffset = Math.abs(fm.ascent) - fm.descent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawConnerByState(canvas);
    }

    private void drawConnerByState(Canvas canvas) {

        // State 0 means no overlay, and the method returns before allocating a layer.
        if (mCurrentUiState == 0) {
            return;
        }
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Drawing into an offscreen layer means the CLEAR mode in the downloading case erases only
        // this view's own mask, not the content drawn beneath it.
        int layerId = canvas.saveLayer(0, 0, canvasWidth, canvasHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        switch (mCurrentUiState) {
            // install hint
            case 1:
            case 8:
                if (mFocused) {
                    canvas.drawRoundRect(new RectF(mRect), mRoundConnerRadius, mRoundConnerRadius, mMaskPaint);
                    canvas.drawText(mInstallStr, mTextX, mTextY, mTextPaint);
                }
                break;
            // update available: red dot, plus hint when focused
            case 2:
            case 7:
                // The dot sits 18 px in from the top-right corner and has a 10 px radius.
                canvas.drawCircle(mRect.right - 18, mRect.top + 18, 10, mRedPointPaint);
                if (mFocused) {
                    canvas.drawRoundRect(new RectF(mRect), mRoundConnerRadius, mRoundConnerRadius, mMaskPaint);
                    canvas.drawText(mUpdateStr, mTextX, mTextY, mTextPaint);
                }
                break;
            // downloading: clear the mask from the bottom up by progress
            case 3:
                canvas.drawRoundRect(new RectF(mRect), mRoundConnerRadius, mRoundConnerRadius, mMaskPaint);
                // With a height of 200 and progress 25, top is 200 - 50 = 150, so the bottom 50 px
                // of mask are cleared and the top 150 stay dark.
                tmpRect.top = (int) (mRect.bottom - (mRect.height() * mProgress / 100f));
                mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mMaskPaint.setColor(Color.TRANSPARENT);
                canvas.drawRect(tmpRect, mMaskPaint);
                // mMaskPaint is shared by every state, so its mode and colour must be restored;
                // otherwise later masks would erase instead of darken.
                mMaskPaint.setXfermode(null);
                mMaskPaint.setColor(Color.parseColor("#B3000000"));
                break;
            // invalid hint
            case 4:
                if (mFocused) {
                    canvas.drawRoundRect(new RectF(mRect), mRoundConnerRadius, mRoundConnerRadius, mMaskPaint);
                    canvas.drawText(mInvalidStr, mTextX, mTextY, mTextPaint);
                }
                break;
            default:
                break;
        }

        canvas.restoreToCount(layerId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPluginCornerMarkRect.set(getMeasuredWidth() - 69, 0, getMeasuredWidth(), 69);
        // mRect and tmpRect keep left and top at 0 and take their right and bottom from the
        // measured size.
        mRect.bottom = getMeasuredHeight();
        mRect.right = getMeasuredWidth();

        tmpRect.bottom = getMeasuredHeight();
        tmpRect.right = getMeasuredWidth();

        mTextX = (mRect.right - mTextRect.width()) / 2;
        mTextY = (mRect.bottom + mTextYOffset) / 2;
    }

    @Override
    public void setProgress(int progress) {
        LogUtils.debug("DownloadStateView", "setProgress: " + progress);
        // Clamps to the range 0 to 100, so 150 is stored as 100 and -5 as 0, which keeps the
        // cleared area inside the view.
        if (progress < 0) {
            mProgress = 0;
        } else if (progress > 100) {
            mProgress = 100;
        } else {
            mProgress = progress;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setUiState(int state) {
        mCurrentUiState = state;
        invalidate();
    }

    @Override
    public int getUiState() {
        return mCurrentUiState;
    }

    /**
     * States 1, 2, 4, 7 and 8 show their mask and text only while focused; state 3 does not depend
     * on focus.
     */
    public void onFocusChanged(boolean gainFocus) {
        mFocused = gainFocus;
        invalidate();
    }
}
