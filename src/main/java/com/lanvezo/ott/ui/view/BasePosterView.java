/*
 * Poster cell around a BaseImageView found by id after inflation; it forwards image drawables to
 * that view and reports an origin size for callers. The size comes from the image view when
 * size-by-background is on, else from the stored width and height, which the constructors load
 * from dimension resources, else from the laid-out size. It also carries the focus scale-up flag
 * and a focus shadow drawable for focus handling.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvezo.ott.ui.R;

public class BasePosterView extends RelativeLayout implements FocusStateListener {

    protected BaseImageView mPosterImageView;
    /**
     * -1 marks the size as unset, so the getters fall back to the measured size.
     */
    protected int mOriginWidth = -1;
    protected int mOriginHeight = -1;
    protected boolean mIsSizeByBg = false;
    protected boolean mIsScaleUpfocus = true;
    protected Drawable mFocusShadowDrawable;

    public BasePosterView(Context context) {
        super(context);
        initDefaulDimens(context);
    }

    public BasePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaulDimens(context);
    }

    public BasePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initDefaulDimens(context);
    }

    void initDefaulDimens(Context context) {
        // getDimension returns pixels as a float; the cast truncates, so 240.7 becomes 240.
        mOriginWidth = (int) context.getResources().getDimension(R.dimen.ITEM_H_WIDTH);
        mOriginHeight = (int) context.getResources().getDimension(R.dimen.ITEM_H_HEIGHT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null until inflation finishes, or when the layout lacks this id. The drawable
        // setters and size getters check for that, so drawable calls made earlier are dropped.
        mPosterImageView = (BaseImageView) findViewById(R.id.base_background_imageview);
    }

    public void setBgDefaultDrawable(BitmapDrawable defaultDrawable) {
        if (mPosterImageView != null) {
            mPosterImageView.setDefaultSrcDrawable(defaultDrawable);
        }
    }

    public void setBgDrawable(BitmapDrawable defaultDrawable) {
        if (mPosterImageView != null) {
            mPosterImageView.setDrawable(defaultDrawable);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public int getOriginWidth() {
        if (mIsSizeByBg && mPosterImageView != null) {
            return mPosterImageView.getOriginWidth();
        } else if (mOriginWidth != -1) {
            return mOriginWidth;
        }
        // With -1 restored through setOriginWidth(-1), this returns the layout width, which is 0
        // before the first layout pass.
        return getWidth();
    }

    public int getOriginHeight() {
        if (mIsSizeByBg && mPosterImageView != null) {
            return mPosterImageView.getOriginHeight();
        } else if (mOriginHeight != -1) {
            return mOriginHeight;
        }
        return getHeight();
    }

    public void setOriginWidth(int width) {
        mOriginWidth = width;
    }

    public void setOriginHeight(int height) {
        mOriginHeight = height;
    }

    public void setIsSizeByBg(boolean isSizeByBg) {
        mIsSizeByBg = isSizeByBg;
    }

    @Override
    public boolean isScaleUpFocus() {
        return mIsScaleUpfocus;
    }

    public void setFocusShadowDrawable(Drawable resDrawable) {
        mFocusShadowDrawable = resDrawable;
    }

    public Drawable getFocusShadowDrawable() {
        return mFocusShadowDrawable;
    }

    public void setIsScaleUpFocus(boolean isscaleUpfocus) {
        mIsScaleUpfocus = isscaleUpfocus;
    }

    public BaseImageView getBaseImageView() {
        return mPosterImageView;
    }
}
