/*
 * Shows the adapter's posters one at a time in a frame, moving through them in order and wrapping
 * back to the first. Each change has the adapter fill the spare view, shows it, hides the old
 * poster, can fade the new one in, and then swaps the two views' roles. The timer is posted only
 * from scheduleNext, which removes any planned change first, so at most one change waits at a
 * time.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopChangeListener;

/**
 * Shows the adapter's posters in turn, moving on every few seconds while auto change is on and
 * the view is attached. Two poster views are kept: the one shown and one to fill next.
 */
public class LoopPosterImpl extends FrameLayout implements LoopPoster {
    public static final int ANIM_NONE = 0;
    public static final int ANIM_FADE = 1;

    private static final long LOOP_INTERVAL = 5000L;
    private static final long FADE_DURATION = 500L;

    private BaseLoopPosterAdapter mAdapter;
    private OnLoopChangeListener mOnLoopChangeListener;
    private boolean mAutoChange = true;
    private int mAnimType = ANIM_FADE;
    /**
     * -1 while no poster is shown, so the first timed step moves to position 0.
     */
    private int mPosition = -1;
    private View mCurrentView;
    /**
     * The poster hidden by the last change, given back to the adapter to be filled again; null
     * before the first swap.
     */
    private View mSpareView;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.size() > 0) {
                // Wraps around: with 3 posters, position 2 moves on to 0.
                showPoster((mPosition + 1) % mAdapter.size());
            }
            // Each run plans the next one, and that stops once auto change is off, the view is
            // detached or fewer than two posters are left.
            scheduleNext();
        }
    };

    public LoopPosterImpl(Context context) {
        super(context);
        setFocusable(false);
    }

    @Override
    public void setAdapter(BaseLoopPosterAdapter adapter) {
        // Clearing first drops the old adapter's planned change and views before the new posters
        // are shown.
        clear();
        mAdapter = adapter;
        if (mAdapter != null && mAdapter.size() > 0) {
            showPoster(0);
        }
        scheduleNext();
    }

    @Override
    public BaseLoopPosterAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setOnLoopChangeListener(OnLoopChangeListener onLoopChangeListener) {
        mOnLoopChangeListener = onLoopChangeListener;
    }

    @Override
    public void setAutoChangePoster(boolean autoChange) {
        mAutoChange = autoChange;
        // Turning auto change off drops the planned change; turning it on starts the interval
        // over.
        scheduleNext();
    }

    @Override
    public void setAnimType(int animType) {
        mAnimType = animType;
    }

    @Override
    public void clear() {
        removeCallbacks(mLoopRunnable);
        removeAllViews();
        mAdapter = null;
        mPosition = -1;
        mCurrentView = null;
        mSpareView = null;
    }

    private void showPoster(int position) {
        View view = mAdapter.getLoopView(mSpareView, position, this);
        // A null view leaves the shown poster and its position as they were.
        if (view == null) {
            return;
        }
        // A reused spare view is already a child, so only a newly made view is added.
        if (view.getParent() == null) {
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        view.setVisibility(VISIBLE);
        // If the adapter hands back the current view, it is filled in place with no swap and no
        // fade.
        if (mCurrentView != null && mCurrentView != view) {
            mCurrentView.setVisibility(INVISIBLE);
            if (mAnimType == ANIM_FADE) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(FADE_DURATION);
                view.startAnimation(fadeIn);
            }
            mSpareView = mCurrentView;
        }
        mCurrentView = view;
        mPosition = position;
        if (mOnLoopChangeListener != null) {
            mOnLoopChangeListener.onLoopChange(position);
        }
    }

    /**
     * Plans the next change when auto change is on, the view is attached and there is more than
     * one poster; otherwise drops a planned one.
     */
    private void scheduleNext() {
        // Removing first keeps repeated calls from leaving two changes planned.
        removeCallbacks(mLoopRunnable);
        if (mAutoChange && isAttachedToWindow() && mAdapter != null && mAdapter.size() > 1) {
            postDelayed(mLoopRunnable, LOOP_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop again once attached, since planning is skipped while the view is
        // detached.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // No change runs while the view is off the window.
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }
}
