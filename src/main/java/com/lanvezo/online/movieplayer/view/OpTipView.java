/*
 * A RelativeLayout that inflates op_tip_view and, once shown, hides itself after SHOW_TIME
 * milliseconds through a Handler. Each show restarts the countdown, and clearMessageTask cancels a
 * pending hide without changing visibility. setIBaseControl ignores the control it is given.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.multiscreen.view.ITimeView;

public class OpTipView extends RelativeLayout implements ITimeView {


	/**
	 * Display time in milliseconds; 3000 means the tip stays up for three seconds.
	 */
	private final int SHOW_TIME = 3000;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so the
	 * delayed hide runs on that thread.
	 */
	private Handler mHandler = new Handler();
	
	public OpTipView(Context context) {
		super(context);
		initView();
	}

	public OpTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OpTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		Context context = getContext();
		
		LayoutInflater.from(context).inflate(R.layout.op_tip_view, this, true);
	}
	
	@Override
	public View getView() {
		return this;
	}

	public IViewBase getInterface() {
		return this;
	}

	@Override
	public void show() {
		
		setVisibility(View.VISIBLE);
		
		// hide automatically after SHOW_TIME milliseconds
		mHandler.removeCallbacksAndMessages(null);
		// Earlier callbacks were removed just above, so repeated show calls restart the full
		// window: show at 0 ms and again at 2000 ms hides at 5000 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide();			
			}
		}, SHOW_TIME);
	}

	@Override
	public void hide() {
		// hide does not cancel the timer; a pending hide later just sets GONE again.
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {

	}

	@Override
	public void clearMessageTask() {
		// A null token removes every callback and message on this handler, which here is only the
		// pending hide.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
