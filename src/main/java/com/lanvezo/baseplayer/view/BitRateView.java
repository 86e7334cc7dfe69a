/*
 * A bold TextView that shows the download and play rates through a resource format string, and
 * that the player shows or hides; hidden means GONE, so it takes no layout space.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.baseplayer.R;
import com.lanvezo.ott.utils.LogUtils;

public class BitRateView extends TextView implements IBitRate {
    public IViewBase getInterface(){
        return getSelfInterface();
    }

	private IBaseControl mIBaseControl = null;	
	public BitRateView(Context context) {
		super(context);
	}	
	public BitRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitRateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getView(){
		return this;
	}

    public IBitRate getSelfInterface() {
        return this;
    }

	@Override
	public void updateBitRate(int downloadRate, int playRate) {
		String promptFormat = getResources().getString(
				R.string.bit_rate_info_prompt);
		setTextSize(26);
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		getPaint().setFakeBoldText(true);
		setText(String.format(promptFormat, downloadRate, playRate));
	}

	@Override
	public void show() {
		LogUtils.debug("BitRateView", "show");
		setVisibility(View.VISIBLE);
		invalidate();
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {
		return (getVisibility() == View.VISIBLE);
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;	
	}
}
