package com.lanvezo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Focus layer laid over a screen. It draws a frame around the focused view and, for a view that is
 * hidden (by setHideScaleItem or by the caller lowering its alpha), a scaled copy of it in its
 * place. startDoubleScale takes two views: the float view (drawn first, behind) and the normal
 * view, which the frame follows.
 * <p>
 * The animation flag is a bit set: ANIMATION_SCALE grows the frame and the copies to FOCUS_SCALE,
 * ANIMATION_MOVE slides the frame from the view focused before. With setDoAnimation(false) the
 * final state is drawn at once.
 */
public class DoubleScaleMoveDrawView extends View {
    public static final int ANIMATION_SCALE = 1;
    public static final int ANIMATION_MOVE = 2;

    private static final float FOCUS_SCALE = 1.1f;
    private static final float FLOAT_SCALE = 1.25f;
    private static final long DURATION = 200;

    private final Paint mFramePaint;
    private final ValueAnimator mAnimator;
    private final int[] mLocation = new int[2];
    private final int[] mSelfLocation = new int[2];
    private final RectF mFromRect = new RectF();
    private final RectF mTargetRect = new RectF();
    private final RectF mFrameRect = new RectF();

    private View mFloatView;
    private View mNormalView;
    private View mHostView;
    private boolean mHasFrom;
    private float mProgress = 1f;
    private boolean mHideScaleItem = true;
    private boolean mDoAnimation = true;
    private int mAnimationFlag = ANIMATION_SCALE | ANIMATION_MOVE;

    public DoubleScaleMoveDrawView(Context context) {
        this(context, null);
    }

    public DoubleScaleMoveDrawView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleScaleMoveDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4f);
        mFramePaint.setColor(Color.WHITE);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Only draws over the screen; it never takes focus or touches.
        setFocusable(false);
        setClickable(false);
        setWillNotDraw(false);
    }

    /**
     * When true (the default), the focused views are made transparent while this layer draws
     * their scaled copies.
     */
    public void setHideScaleItem(boolean hideScaleItem) {
        mHideScaleItem = hideScaleItem;
    }

    public void setDoAnimation(boolean doAnimation) {
        mDoAnimation = doAnimation;
    }

    /**
     * Bit set of ANIMATION_SCALE (1) and ANIMATION_MOVE (2).
     */
    public void setAnimationFlag(int animationFlag) {
        mAnimationFlag = animationFlag;
    }

    /**
     * For a layer drawn in another view's overlay: that view, whose window position is this
     * layer's origin (an overlay does not give its views a window position of their own).
     */
    public void setHostView(View hostView) {
        mHostView = hostView;
    }

    /**
     * Moves the focus to normalView; floatView may be null. A null normalView clears the focus.
     */
    public void startDoubleScale(@Nullable View floatView, @Nullable View normalView) {
        if (normalView == null) {
            resetFocus();
            return;
        }
        resetDoubleScaleImmediately();
        mFloatView = floatView;
        mNormalView = normalView;
        if (mHideScaleItem) {
            normalView.setAlpha(0f);
            if (floatView != null) {
                floatView.setAlpha(0f);
            }
        }
        if (mDoAnimation && (mAnimationFlag & (ANIMATION_SCALE | ANIMATION_MOVE)) != 0) {
            mProgress = 0f;
            mAnimator.start();
        } else {
            mProgress = 1f;
        }
        invalidate();
    }

    /**
     * Drops the focused views at once, with no animation back. The frame's last place is kept, so
     * the next focus slides from there.
     */
    public void resetDoubleScaleImmediately() {
        if (mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        if (mNormalView != null) {
            if (findViewRect(mNormalView, mFromRect)) {
                mHasFrom = true;
            }
            if (mHideScaleItem) {
                mNormalView.setAlpha(1f);
            }
        }
        if (mFloatView != null && mHideScaleItem) {
            mFloatView.setAlpha(1f);
        }
        mNormalView = null;
        mFloatView = null;
        mProgress = 1f;
        invalidate();
    }

    /**
     * Hides the focus; the next focus appears in place instead of sliding.
     */
    public void resetFocus() {
        resetDoubleScaleImmediately();
        mHasFrom = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNormalView == null || !findViewRect(mNormalView, mTargetRect)) {
            return;
        }

        float scale = (mAnimationFlag & ANIMATION_SCALE) != 0 ? 1f + (FOCUS_SCALE - 1f) * mProgress : 1f;
        if (mFloatView != null) {
            float floatScale = (mAnimationFlag & ANIMATION_SCALE) != 0 ? 1f + (FLOAT_SCALE - 1f) * mProgress : 1f;
            drawCopy(canvas, mFloatView, floatScale);
        }
        drawCopy(canvas, mNormalView, scale);

        mFrameRect.set(mTargetRect);
        if ((mAnimationFlag & ANIMATION_MOVE) != 0 && mHasFrom && mProgress < 1f) {
            mFrameRect.left = mFromRect.left + (mTargetRect.left - mFromRect.left) * mProgress;
            mFrameRect.top = mFromRect.top + (mTargetRect.top - mFromRect.top) * mProgress;
            mFrameRect.right = mFromRect.right + (mTargetRect.right - mFromRect.right) * mProgress;
            mFrameRect.bottom = mFromRect.bottom + (mTargetRect.bottom - mFromRect.bottom) * mProgress;
        }
        scaleRect(mFrameRect, scale);
        canvas.drawRoundRect(mFrameRect, 8f, 8f, mFramePaint);
    }

    /**
     * A view that shows itself needs no copy; only one made transparent is drawn here.
     */
    private void drawCopy(Canvas canvas, View view, float scale) {
        if (!mHideScaleItem && view.getAlpha() >= 1f) {
            return;
        }
        RectF rect = new RectF();
        if (!findViewRect(view, rect)) {
            return;
        }
        int save = canvas.save();
        canvas.translate(rect.left, rect.top);
        canvas.scale(scale, scale, rect.width() / 2f, rect.height() / 2f);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * The view's bounds in this view's coordinates; false while either is not attached.
     */
    private boolean findViewRect(View view, RectF out) {
        if (!view.isAttachedToWindow() || !isAttachedToWindow()) {
            return false;
        }
        view.getLocationInWindow(mLocation);
        (mHostView != null ? mHostView : this).getLocationInWindow(mSelfLocation);
        float left = mLocation[0] - mSelfLocation[0];
        float top = mLocation[1] - mSelfLocation[1];
        out.set(left, top, left + view.getWidth(), top + view.getHeight());
        return true;
    }

    private static void scaleRect(RectF rect, float scale) {
        float dx = rect.width() * (scale - 1f) / 2f;
        float dy = rect.height() * (scale - 1f) / 2f;
        rect.inset(-dx, -dy);
    }
}
