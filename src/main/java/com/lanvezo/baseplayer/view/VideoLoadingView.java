/*
 * Full-area loading indicator built from the video_loading layout, which holds a ProgressBar. show
 * first makes the progress bar itself visible and then the container, while hide only sets the
 * container to GONE, so the bar's own visibility is restored on each show.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.R;
import com.lanvezo.ott.utils.LogUtils;

public class VideoLoadingView extends RelativeLayout implements
		IViewBase
{

	private IBaseControl mIBaseControl = null;

	public IViewBase getInterface()
	{
		return this;
	}

	public VideoLoadingView(Context context)
	{
		super(context);

		initView();
	}

	public VideoLoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView();
	}

	public VideoLoadingView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);

		initView();
	}

	private void initView()
	{
		LogUtils.debug("VideoLoadingView", "initView");
		Context context = getContext();

		// attachToRoot true places the layout's children under this view, so showAllElements can
		// find loading_img.
		LayoutInflater.from(context).inflate(R.layout.video_loading, this, true);
	}

	public View getView()
	{
		return this;
	}

	public void show()
	{
		LogUtils.debug("VideoLoadingView", "show ");

		// Runs before the container becomes visible, so the bar is already visible when the view
		// appears.
		showAllElements();

		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void hide()
	{
		// GONE removes the view from layout as well as from sight, and isShow then returns false.
		setVisibility(View.GONE);
	}

	private void showAllElements()
	{
		// The cast requires loading_img in video_loading to be a ProgressBar; any other widget
		// type throws ClassCastException here.
		ProgressBar imageView = (ProgressBar) findViewById(R.id.loading_img);
		imageView.setVisibility(View.VISIBLE);
	}

	public boolean isShow()
	{
		return (getVisibility() == View.VISIBLE);
	}

	public void setIBaseControl(IBaseControl ibasecontrol)
	{
		mIBaseControl = ibasecontrol;
	}
}
