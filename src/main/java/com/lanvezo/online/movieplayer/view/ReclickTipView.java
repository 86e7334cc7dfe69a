/*
 * A RelativeLayout that inflates reclick_tip_view and serves as an IViewBase whose whole state is
 * its visibility. show and hide switch between VISIBLE and GONE, and isShow reads that back. Its
 * content comes entirely from the layout, and the control object is only stored.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

public class ReclickTipView extends RelativeLayout implements IViewBase {

	private IBaseControl mIBaseControl = null;
	
	public ReclickTipView(Context context) {
		super(context);
		initView();
	}

	public ReclickTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReclickTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		Context context = getContext();
		
		// attachToRoot true places the layout's content directly under this view.
		LayoutInflater.from(context).inflate(R.layout.reclick_tip_view, this, true);
	}
	public IViewBase getInterface() {
		return this;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void hide() {
		// GONE, so the hidden tip also frees its layout space.
		setVisibility(View.GONE);
		
	}

	@Override
	public boolean isShow() {
		// INVISIBLE counts as not shown, just like GONE.
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		this.mIBaseControl = ctrl;
	}

	@Override
	public void show() {
		
		LogUtils.debug("ReclickTipView", "ReclickTipView show" );
		setVisibility(View.VISIBLE);
	}

}
