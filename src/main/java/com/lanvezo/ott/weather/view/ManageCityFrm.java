/*
 * Draws a focusable, full-width strip holding one highlight tag that slides sideways between city
 * slots. The constructor places a ManageCitySelTag of citysel_w by citysel_h at the citysel_start
 * margin. moveto animates it in steps of citysel_span and records the slot in curpostion, so the
 * next move starts from there. Gaining focus shows the tag, which starts hidden.
 */
package com.lanvezo.ott.weather.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class ManageCityFrm extends RelativeLayout{
	/**
	 * Set by the animation listener from the start to the end of a slide; while it is true, moveto
	 * ignores new requests.
	 */
	public boolean isPlay = false;
	private int itemConunt=1;			//ITEM个数
	private TranslateAnimation tsani;	//移动动画
	private ManageCitySelTag mainImgback;
	BesweatherActivity context;
	 private int imgbackWidth=0;
	public ManageCityFrm(BesweatherActivity context) {
		super(context);
		this.setFocusable(true);
		this.context = context;
		Resources res       =getResources();
		int bgWidth         =res.getDimensionPixelSize (R.dimen.citysel_w);
		int BgHeight        =res.getDimensionPixelSize (R.dimen.citysel_h);
		this.setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT,BgHeight ));
		mainImgback =new ManageCitySelTag (context);
		LayoutParams laf =new LayoutParams (bgWidth,BgHeight );
		laf.leftMargin = getResources().getDimensionPixelSize (R.dimen.citysel_start); 
		this.addView (mainImgback, laf);
	}
	//移动 
	private int curpostion;
	/**
	 * Slot n (n ≥ 1) sits (n - 1) spans right of the margin: with a 100 px span, moving from slot
	 * 3 to slot 1 slides from 200 to 0 over 300 ms. curpostion is updated before the slide runs,
	 * so getCurpostion already reports the target.
	 */
	public void moveto(final int nextposition ){
		final int itemWidth=getResources().getDimensionPixelSize (R.dimen.citysel_span);
		if(!isPlay){
			int startX=itemWidth,endX=itemWidth;
			if(curpostion>0)startX=(curpostion-1)*itemWidth;
			if(nextposition>0)endX=(nextposition-1)*itemWidth;
			curpostion=nextposition;
			tsani=new TranslateAnimation( startX, endX, 0, 0);
			tsani.setFillAfter (true);
			tsani.setDuration (300);
			tsani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mainImgback.start ();
					isPlay=true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Replaces the finished slide with a zero-distance translation repeated
					// forever at the target offset, which keeps the tag parked there.
					isPlay=false;
					int nextX=nextposition>0?(nextposition-1)*itemWidth:itemWidth;
					tsani=new TranslateAnimation(nextX, nextX, 0, 0);
					tsani.setRepeatMode (Animation.REVERSE);
					tsani.setRepeatCount (Animation.INFINITE);
					mainImgback.startAnimation (tsani);
				}
			});
			mainImgback.startAnimation (tsani);
		}
	}
	
	public void setItemCount(int count){
		this.itemConunt=count;
	}
	

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Only shows the tag; losing focus does not hide it.
		if(gainFocus==true){
			mainImgback.setVisibility (View.VISIBLE);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public int getCurpostion() {
		return curpostion;
	}


	
	
}
