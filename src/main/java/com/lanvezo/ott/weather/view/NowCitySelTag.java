/*
 * Draws the same kind of cross-fading highlight as the other select tags: two full-size stacked
 * images whose alpha loops run from construction, with the view hidden until a parent shows it.
 * Its size comes from BesweatherActivity.resetWidth(340) and resetHeight(123). Besides start, it
 * offers stop, which freezes it on a steady image.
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

public class NowCitySelTag extends FrameLayout {
	
	ImageView img1, img2;
	AlphaAnimation maa1, maa2;
	boolean flag = true;
	public int img1Height=0;
	
	public NowCitySelTag(Context context) {
		super(context);

		this.setLayoutParams (new FrameLayout.LayoutParams (
				BesweatherActivity.resetWidth (340), BesweatherActivity.resetHeight (123)));
        img1 = new ImageView (context);
        img1.setImageResource (R.drawable.besweather_ytop);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams (BesweatherActivity.resetWidth (340),
				BesweatherActivity.resetHeight (123));
        this.addView (img1, fl);
        // img1 never drops below half opacity, so the highlight stays partly visible throughout
        // each 1500 ms swing.
        maa1 = new AlphaAnimation (0.5f, 1f);
        maa1.setDuration (1500);
        maa1.setRepeatCount (Animation.INFINITE);
        maa1.setRepeatMode (Animation.REVERSE);
        img1.startAnimation (maa1);
        
        img2 = new ImageView (context);
        img2.setImageResource (R.drawable.besweather_btop);
        FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams (BesweatherActivity.resetWidth (340),
        		BesweatherActivity.resetHeight (123));
        this.addView (img2, fl2);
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
    public void stop(){
    	// Clearing an alpha animation returns the image to its own full opacity, so after stop
    	// img1 shows solid and img2 is hidden.
    	img1.clearAnimation();
    	img1.setVisibility(View.VISIBLE);
    	img2.clearAnimation();
    	img2.setVisibility(View.INVISIBLE);
    }

    /**
     * 启动motion动画
     */
    public void start() {
    	// Restarts both loops from their first values; it does not change either image's
    	// visibility.
    	flag = true;
    	img1.startAnimation (maa1);
    	img2.startAnimation (maa2); 
    }

}
