/*
 * Loading spinner that draws one arc, whose start and end angles come from a fraction between 0
 * and 1. An ObjectAnimator moves that fraction linearly from 0 to 1, restarting forever. Each step
 * goes through mSweepProperty to setCurrentSweepAnglePer, which invalidates the view so onDraw
 * recomputes the arc. show starts the animator and hide cancels it. The drawing bounds are set in
 * onSizeChanged, inset so the stroke fits inside the view.
 */
package com.lanvezo.widget.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

public class LoadingCircleView extends View {
    private static final String TAG = LoadingCircleView.class.getSimpleName();

    private Paint mPaint;

    private float mBorderWidth;
    /**
     * Length in milliseconds of one 0-to-1 pass, taken from the attribute or from the integer
     * resource default.
     */
    private int mPerRoundDurationMillis;

    // 动画相关
    private float mCurrentSweepAnglePer;
    /**
     * Each constructor creates this after initAttrsAndPaint, because setDuration reads
     * mPerRoundDurationMillis, which is still 0 before the attributes are read.
     */
    private ObjectAnimator mObjectAnimatorSweep;

    private final RectF fBounds = new RectF();

    public LoadingCircleView(Context context) {
        super(context);

        initAttrsAndPaint(context, null, 0);
        initAnimations();
    }

    public LoadingCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttrsAndPaint(context, attrs, 0);
        initAnimations();
    }

    public LoadingCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrsAndPaint(context, attrs, defStyleAttr);
        initAnimations();
    }

    private void initAttrsAndPaint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 获取配置属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingCircleView, defStyleAttr, 0);
        mBorderWidth = a.getDimension(R.styleable.LoadingCircleView_borderWidth,
                getResources().getDimension(R.dimen.loading_default_border_width));
        int tColor = a.getColor(R.styleable.LoadingCircleView_borderColor,
                getResources().getColor(R.color.loading_default_color));
        mPerRoundDurationMillis = a.getInt(R.styleable.LoadingCircleView_perRoundDurationMillis,
                getResources().getInteger(R.integer.loading_default_per_round_duration));
        // Recycled only after all three values are read; no reads follow.
        a.recycle();

        // 画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(tColor);
    }

    private void initAnimations() {
        Log.d("TAG", "[initAnimations] ");
        // mSweepProperty is a field initializer, so it is already set before any constructor body
        // runs and is non-null here.
        mObjectAnimatorSweep = ObjectAnimator.ofFloat(this, mSweepProperty, 0.0f, 1.0f);
        mObjectAnimatorSweep.setInterpolator(new LinearInterpolator());
        mObjectAnimatorSweep.setDuration(mPerRoundDurationMillis);
        mObjectAnimatorSweep.setRepeatMode(ObjectAnimator.RESTART);
        mObjectAnimatorSweep.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d("TAG", "[draw] mCurrentSweepAnglePer " + mCurrentSweepAnglePer);
        float startAngle;

        // Worked example at 0.4: the start is 270 - 1.25*0.4*360 = 90. From 0.8 on, the start
        // stays at -90, which the formula also gives at exactly 0.8, so there is no jump.
        if (mCurrentSweepAnglePer < 0.8) {
            startAngle = 270 - 1.25f * mCurrentSweepAnglePer * 360;
        } else {
            startAngle = -90;
        }

        // The factor is about 0 at 0.2 and exactly 1 at 1.0, so the end moves from 270 to -90. At
        // 0.4 it is 1.04167*0.16 - 0.04167 = 0.125, giving an end of 225.
        float rateFactor = 1.04167f * mCurrentSweepAnglePer * mCurrentSweepAnglePer - 0.04167f;
        float endAngle = (mCurrentSweepAnglePer < 0.2) ? 270 : 270 - rateFactor * 360;
        // At 0.4 the sweep is |90 - 225| = 135 degrees. At both 0 and 1.0 the start equals the
        // end, so nothing is drawn.
        float sweepAngle = Math.abs(startAngle - endAngle);

        Log.d(TAG, "startAngle " + startAngle + "| sweepAngle " + sweepAngle);

        canvas.drawArc(fBounds, startAngle, sweepAngle, false, mPaint);
    }

    public void show() {
        LogUtils.info(TAG, "[show] " + !isShown());

        // isShown is also false when an ancestor is hidden. If the view is already showing,
        // nothing happens and the animator is not restarted.
        if (!isShown()) {
            setVisibility(View.VISIBLE);
            mObjectAnimatorSweep.start();

            invalidate();
        }
    }

    public void hide() {
        LogUtils.info(TAG, "[hide] " + isShown());

        // This checks the view's own visibility, not isShown, so it still cancels the animator
        // when a parent is hidden.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            mObjectAnimatorSweep.cancel();

            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The stroke is centred on the bounds edge, so the inset is half the stroke plus 0.5 px.
        // With w=100 and a border of 4, left is 2.5 and right is 97.5.
        fBounds.left = mBorderWidth / 2f + .5f;
        fBounds.right = w - mBorderWidth / 2f - .5f;
        fBounds.top = mBorderWidth / 2f + .5f;
        fBounds.bottom = h - mBorderWidth / 2f - .5f;
    }

    ///////// getter/setter

    public float getCurrentSweepAnglePer() {
        return mCurrentSweepAnglePer;
    }

    /**
     * The animator calls this on every frame through mSweepProperty, and each call schedules a
     * redraw.
     */
    public void setCurrentSweepAnglePer(float currentSweepAnglePer) {
        mCurrentSweepAnglePer = currentSweepAnglePer;

        invalidate();
    }

    ///////// internal

    private Property<LoadingCircleView, Float> mSweepProperty = new Property<LoadingCircleView, Float>(
            Float.class, "anglePer") {
        @Override
        public Float get(LoadingCircleView object) {
            return object.getCurrentSweepAnglePer();
        }

        @Override
        public void set(LoadingCircleView object, Float value) {
            object.setCurrentSweepAnglePer(value);
        }
    };
}
