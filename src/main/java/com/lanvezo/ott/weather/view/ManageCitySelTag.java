/*
 * Draws a pulsing selection highlight from two stacked images with endless alpha loops. The first
 * swings between half and full opacity while the second fades fully out and back over the same
 * 1500 ms, so the two cross-fade. The tag starts hidden; its parent shows it and calls start to
 * restart both loops together.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.R;

public class ManageCitySelTag extends RelativeLayout {
	
	ImageView img1, img2;
	AlphaAnimation maa1, maa2;
	boolean flag = true;

	public ManageCitySelTag(Context context) {
		super(context);
		Resources res       =getResources();
		int bgWidth         =res.getDimensionPixelSize (R.dimen.citysel_w);
		int BgHeight        =res.getDimensionPixelSize (R.dimen.citysel_h);
		// A parent that adds this view with its own layout params, as ManageCityFrm does,
		// overrides these.
		this.setLayoutParams (new FrameLayout.LayoutParams (bgWidth, BgHeight));
        img1 = new ImageView (context);
        img1.setImageResource (R.drawable.besweather_ymag);
		LayoutParams params1 =new LayoutParams (android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				 android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView (img1, params1);
        maa1 = new AlphaAnimation (0.5f, 1f);
        maa1.setDuration (1500);
        maa1.setRepeatCount (Animation.INFINITE);
        maa1.setRepeatMode (Animation.REVERSE);
        img1.startAnimation (maa1);
        
        img2 = new ImageView (context);
        img2.setImageResource (R.drawable.besweather_bmag);
        // img2 gets a fixed citysel_w by citysel_h size while img1 fills this view, so the two
        // images line up only while this view keeps that size.
        LayoutParams params2 =new LayoutParams (bgWidth, BgHeight);
        this.addView (img2, params2);
        maa2 = new AlphaAnimation (1f, 0f);
        maa2.setDuration (1500);
        maa2.setRepeatCount (Animation.INFINITE);
        maa2.setRepeatMode (Animation.REVERSE);
        img2.startAnimation (maa2);
        flag = true;
        this.setVisibility (View.INVISIBLE);
	}
	
	/**
     * 启动motion动画
     */
    public void start() {
    	// Restarts both loops from their first values, img2 fully opaque and img1 at half opacity.
    	flag = true;
    	img2.startAnimation (maa2);
    	img1.startAnimation (maa1);
    }

}
