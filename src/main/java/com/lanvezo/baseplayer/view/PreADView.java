/*
 * A bold TextView showing the pre-roll ad countdown: the caller's time string is placed into a
 * resource format, and show and hide switch it between VISIBLE and GONE.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.baseplayer.R;
import com.lanvezo.ott.utils.LogUtils;

public class PreADView extends TextView implements IPreAd {
    public IViewBase getInterface(){
        return getSelfInterface();
    }

	private IBaseControl mIBaseControl = null;	
	public PreADView(Context context) {
		super(context);
	}	
	public PreADView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreADView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getView(){
		return this;
	}

    public IPreAd getSelfInterface() {
        return this;
    }

	@Override
	public void show() {
		LogUtils.debug("PreADView", "show");
		setVisibility(View.VISIBLE);
		invalidate();
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {
		// Only VISIBLE counts as shown.
		return (getVisibility() == View.VISIBLE);
	}

	@Override
	public void updateElapseTime(String time) {
		String promptFormat = getResources().getString(
				R.string.pre_ad_time_prompt);
		setTextSize(26);
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		getPaint().setFakeBoldText(true);
		setText(String.format(promptFormat, time));
	}
	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;	
	}
}
