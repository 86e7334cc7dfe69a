/*
 * A RelativeLayout that inflates the ad_view layout into itself and shows an ad picture with a
 * close button. Callers reach it as IAdView to set the picture and the close listener, and toggle
 * it with show and hide. Each constructor runs initView, so both child references are found before
 * setAdPic or setCloseBtnClickListener can be called.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.multiscreen.view.IAdView;

public class AdView extends RelativeLayout implements IAdView {

	/**
	 * Both children are looked up once in initView, so the ad_view layout must contain the ids ad
	 * and close_pause_ad.
	 */
	private ImageView adPicView;
	private Button closeBtn;
	private IBaseControl mIBaseControl;

	/**
	 * Returns this same view, typed as IAdView through getSelfInterface.
	 */
	public IViewBase getInterface() {
		return getSelfInterface();
	}

	public AdView(Context context) {
		super(context);
		initView();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public View getView() {
		
		return this;
	}
	
	public IAdView getSelfInterface() { 
		
		return this;
	}

	@Override
	public void show() {
		
		
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		
		// GONE rather than INVISIBLE, so the hidden ad also gives up its layout space.
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {
		
		// True only for VISIBLE; INVISIBLE and GONE both count as not shown.
		return getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;
	}

	private void initView() {
		LogUtils.debug("AdView", "into initView");
		Context context = getContext();
		
		// attachToRoot true adds the layout's children directly under this view, which lets
		// findViewById below find them.
		LayoutInflater.from(context).inflate(R.layout.ad_view, this, true);

		if (adPicView == null) {
			adPicView = (ImageView) findViewById(R.id.ad);
		}
		if(closeBtn == null){
			closeBtn = (Button) findViewById(R.id.close_pause_ad);
		}
	}

	@Override
	public void setAdPic(Drawable adPic) {
		adPicView.setImageDrawable(adPic);
		
	}

	@Override
	public void setCloseBtnClickListener(OnClickListener btnClickListener) {
		closeBtn.setOnClickListener(btnClickListener);
		
	}
}
