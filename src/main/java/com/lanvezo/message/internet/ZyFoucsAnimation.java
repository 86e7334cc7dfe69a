package com.lanvezo.message.internet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * The focus frame of the message screens, drawn on a SurfaceView laid over the screen: when a
 * watched view takes the focus, the frame moves to it (offset px around it) in a few steps. Every
 * focus change of a watched view goes to the screen (FoucsInterface.FoucsEvent), and the end of
 * each move too (TransEnd). The frame does not go to a no-animation view, and the move after
 * bTempNoAnim is set jumps at once. Nothing is drawn while stopped.
 */
public class ZyFoucsAnimation implements View.OnFocusChangeListener {
    private static final int STEPS = 5;
    private static final int STEP_MS = 20;

    private final FoucsInterface mFoucs;
    private final SurfaceView mSurface;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<View> mNoAnimation = new HashSet<View>();
    private final Paint mPaint = new Paint();
    private int mOffset;
    private boolean mRunning;
    private View mFocused;
    private Rect mFrame;
    private Rect mTarget;
    private boolean mMoving;
    private View mMoveFrom;

    /**
     * Set before a focus request: the next move of the frame is not animated.
     */
    public boolean bTempNoAnim = false;

    public ZyFoucsAnimation(FoucsInterface foucs, SurfaceView surface) {
        mFoucs = foucs;
        mSurface = surface;
        surface.setZOrderOnTop(true);
        surface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.YELLOW);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void FoucsChange(View v) {
        v.setOnFocusChangeListener(this);
    }

    public void addNoAnimationView(View v) {
        mNoAnimation.add(v);
    }

    /**
     * Watches every focusable view under root (root included).
     */
    public void setAllViewChangeFoucs(View root) {
        if (root.isFocusable()) {
            FoucsChange(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAllViewChangeFoucs(group.getChildAt(i));
            }
        }
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
        StopAnim();
        draw(null);
    }

    /**
     * Ends the move under way: the frame stands where it was going.
     */
    public void StopAnim() {
        mHandler.removeCallbacksAndMessages(null);
        if (mTarget != null && mTarget != mFrame) {
            draw(mTarget);
        }
        if (mMoving) {
            mMoving = false;
            mFoucs.TransEnd(mMoveFrom, mFocused);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mFoucs.FoucsEvent(v, hasFocus);
        if (hasFocus && mRunning && !mNoAnimation.contains(v)) {
            moveTo(v);
        }
    }

    private void moveTo(final View v) {
        StopAnim();
        final View from = mFocused;
        final Rect start = mFrame;
        final Rect end = frameOf(v);
        mFocused = v;
        mTarget = end;
        if (bTempNoAnim || start == null) {
            bTempNoAnim = false;
            draw(end);
            mFoucs.TransEnd(from, v);
            return;
        }
        mMoveFrom = from;
        mMoving = true;
        for (int i = 1; i <= STEPS; i++) {
            final int step = i;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    draw(step == STEPS ? end : new Rect(
                            start.left + (end.left - start.left) * step / STEPS,
                            start.top + (end.top - start.top) * step / STEPS,
                            start.right + (end.right - start.right) * step / STEPS,
                            start.bottom + (end.bottom - start.bottom) * step / STEPS));
                    if (step == STEPS) {
                        mMoving = false;
                        mFoucs.TransEnd(from, v);
                    }
                }
            }, step * STEP_MS);
        }
    }

    private Rect frameOf(View v) {
        int[] at = new int[2];
        int[] base = new int[2];
        v.getLocationInWindow(at);
        mSurface.getLocationInWindow(base);
        int x = at[0] - base[0];
        int y = at[1] - base[1];
        return new Rect(x - mOffset, y - mOffset, x + v.getWidth() + mOffset, y + v.getHeight() + mOffset);
    }

    /**
     * A null frame clears the surface. Without a surface (not yet made) nothing is drawn.
     */
    private void draw(Rect frame) {
        mFrame = frame;
        SurfaceHolder holder = mSurface.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (frame != null) {
            canvas.drawRect(frame, mPaint);
        }
        holder.unlockCanvasAndPost(canvas);
    }
}
