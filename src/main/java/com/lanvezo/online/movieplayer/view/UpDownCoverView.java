/*
 * Draws two cover images, one above and one below the picture, and switches them between both
 * shown, upper only, and hidden. Visibility is kept on the two images rather than on this layout,
 * which stays visible, so isShow() reads the images. The controller passed in is only stored.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.multiscreen.view.IUpDownCoverView;

public class UpDownCoverView extends RelativeLayout implements IUpDownCoverView {

	private IBaseControl mIBaseControl = null;

	private ImageView upCover;

	private ImageView downCover;

	public IViewBase getInterface() {
		return getSelfInterface();
	}

	public UpDownCoverView(Context context) {
		super(context);
		initView();
	}

	public UpDownCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UpDownCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Binds the two image views from the inflated layout; every other method uses them without a
	 * null check, so both ids must exist there.
	 */
	private void initView() {
		Context context = getContext();
		LayoutInflater.from(context).inflate(R.layout.up_down_cover_view, this, true);
		if (null == upCover) {
			upCover = (ImageView) this.findViewById(R.id.movie_player_up_cover);
		}
		if (null == downCover) {
			downCover = (ImageView) this.findViewById(R.id.movie_player_down_cover);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#getView()
	 */
	@Override
	public View getView() {
		return this;
	}
	
	public IUpDownCoverView getSelfInterface() {
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#hide()
	 */
	@Override
	public void hide() {
		this.upCover.setVisibility(View.GONE);
		this.downCover.setVisibility(View.GONE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#isShow()
	 */
	@Override
	public boolean isShow() {
		// True if either image is visible, so after showUp() this reports shown even though the
		// lower cover is gone.
		return (this.upCover.getVisibility() == View.VISIBLE || this.downCover
				.getVisibility() == View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvezo.baseplayer.view.IViewBase#setIBaseControl(com.lanvezo.baseplayer
	 * .view.IBaseControl)
	 */
	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		this.mIBaseControl = ctrl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.baseplayer.view.IViewBase#show()
	 */
	@Override
	public void show() {
		this.upCover.setVisibility(View.VISIBLE);
		this.downCover.setVisibility(View.VISIBLE);
		// Forces a layout pass after both images change visibility; showUp() does not make this
		// call.
		requestLayout();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvezo.online.movieplayer.view.IUpDownCoverView#showUp()
	 */
	@Override
	public void showUp() {
		this.upCover.setVisibility(View.VISIBLE);
		// The lower cover is set to GONE so switching from show() to showUp() leaves only the top
		// visible.
		this.downCover.setVisibility(View.GONE);
	}

}
