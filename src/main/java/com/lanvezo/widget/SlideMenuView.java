/*
 * FrameLayout holding a side menu and a content view that slide horizontally. setView adds both
 * with this class's LayoutParams, and onLayout adds their offset to each child's left edge.
 * setCurrentState starts a Scroller run on the menu offset, and computeScroll feeds each value to
 * setCurrentOffset. setCurrentOffset also derives the content offset and requests a new layout and
 * draw, which keeps the animation going frame by frame. refreshByState places the views at a
 * state's end position without animation.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideMenuView extends FrameLayout{

    /**
     * Quintic ease-out: f(t) = (t-1)^5 + 1, so f(0)=0, f(0.5)≈0.97 and f(1)=1; most of the
     * movement happens early.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            --t;
            return t * t * t * t * t + 1.0f;
        }
    };

    private View contentView;
    private View menuView;
    private int duration;
    private Scroller mScroller;
    private int menuWidth;
    private int contentPadding;
    /**
     * 0 is menu hidden and 1 is menu shown. Other values are stored, but refreshByState leaves the
     * offsets alone for them.
     */
    private int state;

    public SlideMenuView(Context context) {
        this(context,null);
    }

    public SlideMenuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInterpolator(DEFAULT_INTERPOLATOR);
        duration = 500;
        menuWidth = 300;
        contentPadding = 100;
        // No views exist yet, so this only records state 0; setView applies it later.
        setCurrentState(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Only children added through setView carry an offset; others are placed by their
                // margins alone, and FrameLayout gravity is ignored for all children.
                if (layoutParams instanceof SlideMenuView.LayoutParams) {
                    SlideMenuView.LayoutParams lp =
                            (SlideMenuView.LayoutParams) layoutParams;
                    // 根据子view的属性，调整其显示区域
                    child.layout(
                            lp.leftMargin + lp.mCurrentOffset,
                            lp.topMargin,
                            lp.leftMargin + lp.mCurrentOffset + childWidth,
                            lp.topMargin + childHeight);
                } else {
                    child.layout(
                            layoutParams.leftMargin,
                            layoutParams.topMargin,
                            layoutParams.leftMargin + childWidth,
                            layoutParams.topMargin + childHeight);

                }
            }
        }
    }

    private void setCurrentOffset(int offset) {
        if (menuView != null) {
            LayoutParams layoutParams =
                    (LayoutParams) menuView.getLayoutParams();
            layoutParams.mCurrentOffset = offset;
            Log.d("SmoothScrollViewGroup", "setCurrentOffset: menuView offset = " + layoutParams.mCurrentOffset);
        }

        if (contentView != null) {
            LayoutParams layoutParams =
                    (LayoutParams) contentView.getLayoutParams();
            // The content starts at the menu's right edge minus contentPadding and never goes left
            // of 0. With width 300 and padding 100, a menu offset of 0 gives content 200, and any
            // menu offset at or below -200 leaves the content at 0.
            int realOffset = offset + menuWidth - contentPadding;
            if (realOffset <= 0) {
                realOffset = 0;
            }
            layoutParams.mCurrentOffset = realOffset;
            Log.d("SmoothScrollViewGroup", "setCurrentOffset: contentView offset = " + layoutParams.mCurrentOffset);
        }
        // 更新绘制
        invalidate();
        // 重新布局
        requestLayout();
    }

    private void setChildViewOffset(View view, int offset) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        LayoutParams layoutParams =
                (LayoutParams) view.getLayoutParams();
        layoutParams.mCurrentOffset = offset;
        // 更新绘制
        invalidate();
        // 重新布局
        requestLayout();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during drawing, and the invalidate in setCurrentOffset schedules the
        // next draw. Offsets therefore keep updating until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            setCurrentOffset(mScroller.getCurrX());
        }
    }

    public void setInterpolator(Interpolator interpolator){
        mScroller = new Scroller(getContext(),interpolator);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    /**
     * State 1 slides the menu in from its current offset to 0, state 0 slides it out to
     * -menuWidth, over duration; computeScroll moves it frame by frame.
     */
    public void setCurrentState(int state){
        this.state = state;
        if (menuView != null) {
            int from = ((LayoutParams) menuView.getLayoutParams()).mCurrentOffset;
            // Starts from the menu's current offset, so reversing mid-slide continues from where
            // the menu is. Example: from -300 toward state 1 scrolls by +300 over duration ms.
            // duration is read here, so setDuration affects only later slides.
            mScroller.startScroll(from, 0, (state == 1 ? 0 : -menuWidth) - from, 0, duration);
            invalidate();
        }
    }

    /**
     * Content is added before the menu, so the menu is drawn on top of it; the menu gets the
     * menuWidth current at this call.
     */
    public void setView(View menuView, View contentView){
        if(this.contentView != null){
            removeView(this.contentView);
        }
        this.contentView = contentView;
        addView(this.contentView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        if(this.menuView != null){
            removeView(this.menuView);
        }
        this.menuView = menuView;
        addView(this.menuView,new LayoutParams(menuWidth,LayoutParams.MATCH_PARENT));
        refreshByState();
    }

    private void refreshByState(){
        switch (state){
            case 0:
                setChildViewOffset(menuView,-menuWidth);
                setChildViewOffset(contentView,0);
                break;
            case 1:
                setChildViewOffset(menuView,0);
                setChildViewOffset(contentView,menuWidth - contentPadding);
                break;
            default:
                break;
        }
    }

    public int getState(){
        return state;
    }


    public void setMenuWidth(int menuWidth){
        this.menuWidth = menuWidth;
        if(menuView != null && menuView.getLayoutParams() != null){
            menuView.getLayoutParams().width = menuWidth;
        }
        // Re-places both views for the new width without animation; in state 0 the menu moves to
        // minus the new width.
        refreshByState();
    }

    public void setContentPadding(int padding){
        this.contentPadding = padding;
        refreshByState();
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * Horizontal shift in pixels from the left margin; 0 until set.
         */
        private volatile int mCurrentOffset;
		public LayoutParams(int width, int height) {
            super(width, height);
        }
	}
}
