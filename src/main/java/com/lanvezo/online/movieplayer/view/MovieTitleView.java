/*
 * A FrameLayout that inflates movie_title_view into itself and shows the text passed to setTitle
 * in its movie_title TextView. Visibility is driven by show and hide and read back by isShow. The
 * control object passed to setIBaseControl is only stored.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;

public class MovieTitleView extends FrameLayout implements IMovieTitleView {

	private IBaseControl mIBaseControl = null;
	private TextView titleTextView = null;

	public IViewBase getInterface() {
		return getSelfInterface();
	}

	public MovieTitleView(Context context) {
		super(context);
		initView();
	}

	public MovieTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MovieTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		Context context = getContext();
		// attachToRoot true makes the inflated TextView a child of this view, so the lookup below
		// can find it.
		LayoutInflater.from(context).inflate(R.layout.movie_title_view, this,
				true);
		if (titleTextView == null) {
			titleTextView = (TextView) findViewById(R.id.movie_title);
		}
	}

	@Override
	public View getView() {

		return this;
	}

	public IMovieTitleView getSelfInterface() {

		return this;
	}

	@Override
	public void show() {

		this.setVisibility(View.VISIBLE);

	}

	@Override
	public void hide() {

		// GONE removes the title from layout as well as from sight.
		this.setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {

		// INVISIBLE and GONE both report false.
		return getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		this.mIBaseControl = ctrl;
	}

	@Override
	public void setTitle(String title) {
		// If the layout has no movie_title view, setTitle does nothing instead of throwing.
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

}
