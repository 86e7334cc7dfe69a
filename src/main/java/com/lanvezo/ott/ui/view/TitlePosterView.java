/*
 * Poster cell with one title whose look follows focus. On gaining focus it becomes selected, shows
 * the focus background if one is set and takes the focus text color. On losing focus it clears the
 * background to transparent and takes the normal color. Focus scale-up is off by default, and the
 * size comes from stored dimensions or the layout size, never from the image.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;

public class TitlePosterView extends BasePosterView {
    public static final String TAG = TitlePosterView.class.getSimpleName();

    protected Drawable mFocusBackGroundDrawable = null;
    private TextView mTitleTextView;
    /**
     * 0 means unset, so fully transparent black cannot be chosen as a text color.
     */
    private int mTextFocusColor = 0;
    private int mTextNormalColor = 0;

    public TitlePosterView(Context context) {
        super(context);
        init(context);
    }

    public TitlePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitlePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // A ViewGroup passes its selected state on to its children, including the title.
        setSelected(focused);
        if (focused) {
            if (mFocusBackGroundDrawable != null) {
                setBackgroundDrawable(mFocusBackGroundDrawable);
            }
            if (mTextFocusColor != 0) {
                // Needs the title view found in onFinishInflate once either color is set.
                mTitleTextView.setTextColor(mTextFocusColor);
            }
        } else {
            if (mFocusBackGroundDrawable != null) {
                // Any background set before focus is not restored; it becomes transparent.
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (mTextNormalColor != 0) {
                mTitleTextView.setTextColor(mTextNormalColor);
            }
        }
    }

    void init(Context context) {
        mOriginWidth = (int) context.getResources().getDimension(R.dimen.ITEM_H_WIDTH);
        mOriginHeight = (int) context.getResources().getDimension(R.dimen.ITEM_H_HEIGHT);
        // setIsScaleUpFocus can turn scale-up back on.
        mIsScaleUpfocus = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
    }

    public void setFocusedBackGroundDrawable(Drawable drawable) {
        mFocusBackGroundDrawable = drawable;
    }

    @Override
    public int getOriginWidth() {
        if (mOriginWidth != -1) {
            return mOriginWidth;
        }
        return getWidth();
    }

    @Override
    public int getOriginHeight() {
        if (mOriginHeight != -1) {
            return mOriginHeight;
        }
        return getHeight();
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setTitleText(String title) {
        // Unlike FramePosterView, there is no repeat check here, and a null title goes straight to
        // setText.
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public void setTextFocusColorValue(int value) {
        mTextFocusColor = value;
    }

    public void setTextNormalColor(int value) {
        mTextNormalColor = value;
    }
}
