/*
 * Shows a trial-viewing prompt whose layout is inflated once when the view is built; after that
 * the view is only shown, hidden and given new prompt text. show makes it visible and moves focus
 * to the button, and setTime rewrites the prompt with a whole-minute count. A click on the button
 * calls onShowOrder(false) on the control given through setIBaseControl and then hides the view.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.R;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class TrySeeView extends RelativeLayout implements
		ITimeView {

	/**
	 * Set by initView, so show() and the click listener rely on a constructor having run first.
	 */
	private View mTrySee = null;
	/**
	 * Stays null until setIBaseControl is called; while null, a click only hides the view.
	 */
	private IBaseControl mIBaseControl = null;

	public IViewBase getInterface() {
		return getSelfInterface();
	}

	public TrySeeView(Context context) {
		super(context);
		initView();
	}

	public TrySeeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TrySeeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LogUtils.debug("TrySeeView", "initView");
		Context context = getContext();
		// attachToRoot true puts the inflated children under this layout, so the findViewById
		// calls here and in setTime search them.
		LayoutInflater.from(context).inflate(R.layout.try_see, this, true);
		mTrySee = findViewById(R.id.trysee_img);
		ImageUtils.loadRes(R.drawable.player_button_focus, mTrySee);
		mTrySee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.debug("TrySeeView", "show order -----");
				if (mIBaseControl != null) {
					mIBaseControl.onShowOrder(false);
				}

				hide(); // 隐藏试看按钮

			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void show() {
		LogUtils.debug("TrySeeView", "show ");
		setVisibility(View.VISIBLE);
		invalidate();
		// Focus goes to the button so key input reaches it as soon as the prompt appears.
		mTrySee.requestFocus();
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {
		return (getVisibility() == View.VISIBLE);
	}

	public ITimeView getSelfInterface() {
		return this;
	}

	public void setIBaseControl(IBaseControl ibasecontrol) {
		mIBaseControl = ibasecontrol;
	}

	@Override
	public void setTime(int second) {
		TextView tv = (TextView) findViewById(R.id.tryseetext);
		String str = getResources().getString(R.string.trysee_prompt_text);
		// Integer division truncates seconds to whole minutes before they go into the format
		// placeholder, e.g. 150 gives "2" and 59 gives "0".
		tv.setText(String.format(str, "" + (int) (second / 60)));
	}
}
