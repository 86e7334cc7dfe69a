/*
 * Draws a cross-fading highlight of resetWidth(440) by resetHeight(135) from two stacked images
 * with endless 1500 ms alpha loops. The view starts hidden with both loops already running. stop
 * freezes it on a steady first image, and start resumes the loops.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class OperCitySelTag extends FrameLayout {
	
	ImageView img1, img2;
	AlphaAnimation maa1, maa2;
	boolean flag = true;;
	public OperCitySelTag(Context context) {
		super(context);

		this.setLayoutParams (new FrameLayout.LayoutParams (BesweatherActivity.resetWidth (440),
				BesweatherActivity.resetHeight (135)));
        img1 = new ImageView (context);
        img1.setImageResource (R.drawable.besweather_yoper);
        FrameLayout.LayoutParams im1LayoutParams =
                       new FrameLayout.LayoutParams (BesweatherActivity.resetWidth (440), BesweatherActivity.resetHeight (135));
        this.addView (img1, im1LayoutParams);
        // Unlike the city tags, img1 starts fully transparent, so each cycle begins with only img2
        // showing and then swaps the two.
        maa1 = new AlphaAnimation (0f, 1f);
        maa1.setDuration (1500);
        maa1.setRepeatCount (Animation.INFINITE);
        maa1.setRepeatMode (Animation.REVERSE);
        img1.startAnimation (maa1);
        
        img2 = new ImageView (context);
        img2.setImageResource (R.drawable.besweather_boper);
        FrameLayout.LayoutParams im2LayoutParams = 
        		new FrameLayout.LayoutParams (BesweatherActivity.resetWidth (440), BesweatherActivity.resetHeight (135));
        this.addView (img2, im2LayoutParams);
        maa2 = new AlphaAnimation (1f, 0f);
        maa2.setDuration (1500);
        maa2.setRepeatCount (Animation.INFINITE);
        maa2.setRepeatMode (Animation.REVERSE);
        img2.startAnimation (maa2);
        flag = true;
        this.setVisibility (View.INVISIBLE);
	}
	
	/**
     * 停止motion动画
     */
    public void stop() {
    	// Cleared images return to their own full opacity; hiding img2 leaves img1 as a solid,
    	// still highlight.
    	img1.clearAnimation ();
    	img2.clearAnimation ();
    	img1.setVisibility (View.VISIBLE);
    	img2.setVisibility (View.INVISIBLE);
    }

    /**
     * 启动motion动画
     */
    public void start() {
    	flag = true;
    	// Sets img1 visible in case it was hidden, then restarts both loops from img1 transparent
    	// and img2 opaque.
    	img1.setVisibility (View.VISIBLE);
    	img2.startAnimation (maa2);
    	img1.startAnimation (maa1);
    }

}
