/*
 * Switches the icon and label inherited from VideoImageTextView between a favorited and a
 * not-favorited look. Callers pick the state by calling one of the two methods, each of which sets
 * both views together.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lanvezo.widget.R;

public class FavVideoImageTextView extends VideoImageTextView {

    public FavVideoImageTextView(Context context) {
        super(context);
    }

    public FavVideoImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FavVideoImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each method overwrites both the icon and the text, so whichever of the two was called last
     * decides what is shown.
     */
    public void showFavorited() {
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_select));
        mTextView.setText(getResources().getString(R.string.video_back_op_favorited));
    }

    public void showNotFavorite() {
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_unfavorite_select));
        mTextView.setText(getResources().getString(R.string.video_back_op_favorite));
    }
}
