package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The background image of a poster view. It shows its drawable, or the default one while it has
 * none, and reports the size of the bitmap it shows as the poster's own size.
 */
public class BaseImageView extends ImageView {

    private BitmapDrawable mDefaultSrcDrawable;
    private BitmapDrawable mDrawable;

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The drawable shown while no drawable is set.
     */
    public void setDefaultSrcDrawable(BitmapDrawable defaultDrawable) {
        mDefaultSrcDrawable = defaultDrawable;
        if (mDrawable == null) {
            setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Shows the drawable; null goes back to the default one.
     */
    public void setDrawable(BitmapDrawable drawable) {
        mDrawable = drawable;
        setImageDrawable(drawable != null ? drawable : mDefaultSrcDrawable);
    }

    /**
     * The width of the image shown, or the view's width when it shows none.
     */
    public int getOriginWidth() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            return drawable.getIntrinsicWidth();
        }
        return getWidth();
    }

    /**
     * The height of the image shown, or the view's height when it shows none.
     */
    public int getOriginHeight() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            return drawable.getIntrinsicHeight();
        }
        return getHeight();
    }
}
