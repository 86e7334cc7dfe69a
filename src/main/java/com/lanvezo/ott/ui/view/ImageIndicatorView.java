/*
 * Row of page dots. setImageCount replaces all children, including the layout inflated at
 * construction, with one ImageView per image. updateIndicator then gives the dot at the given
 * index the focus background and every other dot the normal one. updateIndicator casts each child
 * up to the count to ImageView, so setImageCount must be called first.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.ott.ui.R;

/**
 * 绘制indicator
 */

public class ImageIndicatorView extends LinearLayout {
    private final String TAG = "ImageIndicatorView";

    private int imgCount = 0;
    /**
     * Raw pixels, not scaled for screen density.
     */
    private int indicator_width = 12;
    private int indicator_height = 12;
    private int indicator_margin = 8;

    private Context mContext;

    public ImageIndicatorView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ImageIndicatorView(Context context, AttributeSet att) {
        super(context, att);
        this.mContext = context;
        initView();
    }

    public ImageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public void setImageCount(int num) {
        imgCount = num;
        updateIndicators();
    }

    public void updateIndicator(int indicatorIndex) {
        int index = 0;
        for (index = 0; index < imgCount; index++) {
            ImageView imageView = (ImageView)getChildAt(index);
            // An index outside 0 to count-1 leaves every dot normal.
            if (indicatorIndex == index) {
                imageView.setBackgroundResource(R.drawable.image_indicator_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.image_indicator);
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.image_indicator, this, true);
    }

    private void updateIndicators() {
        this.removeAllViews();
        LayoutParams indeicatorLp = new LayoutParams(indicator_width, indicator_height);
        // The left margin applies to the first dot too, so the row starts 8 pixels in.
        indeicatorLp.leftMargin = indicator_margin;
        int index = 0;
        for (index = 0; index < imgCount; index++) {
            // New dots have no background until updateIndicator runs.
            View indicater = new ImageView(getContext());
            indicater.setLayoutParams(indeicatorLp);
            this.addView(indicater, index);
        }
    }

}
