/*
 * Poster cell with a title and a secondary title on top of the base poster behavior. Its size
 * comes from the stored dimensions or the layout size, never from the image. Focus changes mark
 * both text views selected or not, which lets marquee-ellipsized titles scroll only while focused.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;

public class FramePosterView extends BasePosterView {
    private TextView mTitleTextView = null;
    private TextView mSecTitleTextView = null;

    private String mLastTitle;

    public FramePosterView(Context context) {
        super(context);
        init(context);
    }

    public FramePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FramePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    void init(Context context) {
        // Loads the same dimension resources the base constructor has already read.
        mOriginWidth = (int) context.getResources().getDimension(R.dimen.ITEM_H_WIDTH);
        mOriginHeight = (int) context.getResources().getDimension(R.dimen.ITEM_H_HEIGHT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mSecTitleTextView = (TextView) findViewById(R.id.sectitle_text_view);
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

    public TextView getSecTitleTextView() {
        return mSecTitleTextView;
    }

    public void setTitleText(String title) {
        // Null titles are ignored, and a repeated title skips setText. The title is remembered
        // even if the text view is not yet found, so repeating that title later does not reach the
        // view.
        if (title != null && !title.equals(mLastTitle)) {
            mLastTitle = title;
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mTitleTextView != null) {
            // Marquee in a TextView runs only while the view is selected or focused.
            mTitleTextView.setSelected(gainFocus);
        }
        if (mSecTitleTextView != null) {
            mSecTitleTextView.setSelected(gainFocus);
        }
    }
}
