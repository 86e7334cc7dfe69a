/*
 * A RelativeLayout that inflates next_episode_tip_view and writes a next-episode tip into its
 * next_episode_tip TextView. The tip is built either from an episode number or from a given text,
 * each through its own string resource. The TextView is looked up again on every setTipText call
 * rather than kept in a field. Visibility is toggled by show and hide.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

public class NextEpisodeTipView extends RelativeLayout implements INextEpisodeTipView {

	private IBaseControl mIBaseControl = null;
	
	public IViewBase getInterface() {
		return getSelfInterface();
	}

	public NextEpisodeTipView(Context context) {
		super(context);
		initView();
	}

	public NextEpisodeTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NextEpisodeTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	
	@Override
	public void setTipText(int index) {
		
		TextView mTextView;
		mTextView = (TextView) findViewById(R.id.next_episode_tip);
		// getString fills the resource's placeholders with the int index, and the result is then
		// passed to String.format with the index again as text; for index 5 the arguments are 5
		// and "5".
		mTextView.setText(String.format(getResources().getString(R.string.next_episode_tip_text, index), ""+index));
	}

	@Override
	public void setTipText(String text_ent) {
		
		TextView mTextView;
		mTextView = (TextView) findViewById(R.id.next_episode_tip);
		// The given text fills the placeholder of the next_episode_tip_text_ent resource.
		mTextView.setText(getContext().getResources().getString(R.string.next_episode_tip_text_ent, text_ent));
	}

	private void initView() {
		Context context = getContext();
		
		LayoutInflater.from(context).inflate(R.layout.next_episode_tip_view, this, true);
	}

	
	public INextEpisodeTipView getSelfInterface() {
		return this;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void hide() {
		// GONE, so the hidden tip takes no layout space.
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		this.mIBaseControl = ctrl;
		
	}

	@Override
	public void show() {
		
		LogUtils.debug("NextEpisodeTipView", "ReclickTipView show" );
		setVisibility(View.VISIBLE);
	}
}
