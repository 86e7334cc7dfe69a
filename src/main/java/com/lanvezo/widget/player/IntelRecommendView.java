/*
 * Recommendation tile that inflates a poster image, a name and a score into itself. Callers fill
 * the text through setInfo and load the poster through the exposed image view. Focus drives the
 * rest: the score appears only while focused, and the name marquees only while focused.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.widget.R;

public class IntelRecommendView extends FrameLayout{
    private static final String TAG = IntelRecommendView.class.getSimpleName();

    private ImageView mPosterImgView;
    private TextView mNameView;
    private TextView mScoreView;

    public IntelRecommendView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public IntelRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IntelRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this after super. It inflates with attachToRoot true, so the
     * layout's children become this FrameLayout's children and findViewById can find them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.intel_recommend_view, this, true);
        mPosterImgView = (ImageView) findViewById(R.id.poster_img);
        mNameView = (TextView) findViewById(R.id.item_poster_title);
        mScoreView = (TextView) findViewById(R.id.poster_head_score);
    }

    public void setInfo(String name,String score) {
        mNameView.setText(name);
        mScoreView.setText(score);
    }

    /**
     * This class never sets an image itself, so the caller loads the poster into this view.
     */
    public ImageView getPosterImgView() {
        return mPosterImgView;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // GONE rather than INVISIBLE, so the unfocused score takes no layout space.
        mScoreView.setVisibility(gainFocus ? View.VISIBLE : View.GONE);

        //add marquee
        MarqueeSwitcher.INSTANCE.marquee(mNameView, gainFocus);

        // The child views are updated before super runs its own focus handling.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
