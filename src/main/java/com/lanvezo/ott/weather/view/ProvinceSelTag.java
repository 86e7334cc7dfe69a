/*
 * Draws a full-width province highlight of resetHeight(107) height from two stacked images that
 * cross-fade in endless 1500 ms loops. The view starts hidden, and there is no start or stop here,
 * so the loops run from construction for the life of the view.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class ProvinceSelTag extends RelativeLayout {
	
	ImageView img1, img2;
	AlphaAnimation maa1, maa2;
	boolean flag = true;;
	public ProvinceSelTag(Context context) {
		super(context);

		this.setLayoutParams (new FrameLayout.LayoutParams (android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				BesweatherActivity.resetHeight (107)));
        img1 = new ImageView (context);
        img1.setImageResource (R.drawable.besweather_yprovince);
        LayoutParams params1 =new LayoutParams (android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        		BesweatherActivity.resetHeight (107));
        this.addView (img1, params1);
        // img1 fades in while img2 fades out with the same timing, so as one brightens the other
        // dims.
        maa1 = new AlphaAnimation (0f, 1f);
        maa1.setDuration (1500);
        maa1.setRepeatCount (Animation.INFINITE);
        maa1.setRepeatMode (Animation.REVERSE);
        img1.startAnimation (maa1);
        
        img2 = new ImageView (context);
        img2.setImageResource (R.drawable.besweather_bprovince);
        LayoutParams params2 =new LayoutParams (android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        		BesweatherActivity.resetHeight (107));
        this.addView (img2, params2);
        maa2 = new AlphaAnimation (1f, 0f);
        maa2.setDuration (1500);
        maa2.setRepeatCount (Animation.INFINITE);
        maa2.setRepeatMode (Animation.REVERSE);
        img2.startAnimation (maa2);
        flag = true;
        // Hidden until a parent shows it; the animations begin running before that.
        this.setVisibility (View.INVISIBLE);
	}

}
