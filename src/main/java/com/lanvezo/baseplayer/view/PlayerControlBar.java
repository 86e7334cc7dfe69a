/*
 * Inflates a layout holding a PlayerControlProgress and a state icon, and drives them as a seek
 * bar counted in seconds. setTotalTime sets the maximum and derives the long seek step, and
 * setProgress moves the bar and refreshes its elapsed-time label. doSeekBack and doSeekForward
 * move by the short step for the first six presses and by the long step after that. The count of
 * short presses is cleared only by reset, so the next run of seeks starts with short steps again
 * only after reset is called.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.R;
import com.lanvezo.baseplayer.utils.PlayerUtils;
import com.lanvezo.ott.utils.LogUtils;

public class PlayerControlBar extends RelativeLayout implements
		IPlayerControlBar {
    public IViewBase getInterface() {
        return getSelfInterface();
    }

    private PlayerControlProgress mCtrlProgress = null;
	private ImageView mImgState = null;
	/**
	 * Step for the first six seeks of a run; setSeekUnit keeps it at 10 or more.
	 */
	private int mSeekUnit = 10;
	private IBaseControl mIBaseControl = null;
	/**
	 * Step once six short seeks have been made; setTotalTime sets it to 1% of the total, but at
	 * least 10.
	 */
	private int mLongSeekUnit = 10;
	/**
	 * Short seeks made since the last reset; it decides which step the next seek uses.
	 */
	private int mSeekCount = 0;

	public PlayerControlBar(Context context) {
		super(context);
		initView();
	}	
	public PlayerControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PlayerControlBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {

		LogUtils.debug("PlayerControlBar", "initView");
		Context context = getContext();
		LayoutInflater.from(context).inflate(
				R.layout.player_control_bar, this,
				true);

		if (mCtrlProgress == null) {
			mCtrlProgress = (PlayerControlProgress) findViewById(R.id.player_seek_bar);
			
			// The progress view takes key focus, but not focus in touch mode.
			mCtrlProgress.setFocusable(true);
			mCtrlProgress.setFocusableInTouchMode(false);
		}
		if (mImgState == null) {
			mImgState = (ImageView) findViewById(R.id.iv_player_state);   
			mImgState.setImageResource(R.drawable.media_play_state);			
		}		
	}

	@Override
	public View getView(){
		return this;
	}
	
	@Override
	public void show() {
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
	public void setPlayerState(int state) {
		// 0 shows pause, 1 play, 2 seek back and 3 seek forward; any other value keeps the current
		// icon.
		switch (state) {
			case 0: {
				mImgState.setImageResource(R.drawable.media_pause_state);
				break;
			}
			case 1: {
				mImgState.setImageResource(R.drawable.media_play_state);
				break;
			}
			case 2: {
				mImgState.setImageResource(R.drawable.media_seek_back_state);
				break;
			}
			case 3: {
				mImgState.setImageResource(R.drawable.media_seek_forward_state);
				break;
			}
		}
	}

    public IPlayerControlBar getSelfInterface() {
        return this;
    }

    @Override
	public void setTotalTime(int totalTime) {
		LogUtils.debug("PlayerControlBar", "setTotalTime totalTime = " + totalTime);
		mCtrlProgress.setMax(totalTime);
		// Example: a total of 7200 gives 72, and 600 gives 6, which is raised to 10.
		mLongSeekUnit = (int) ((mCtrlProgress.getMax()) * 0.01f);
		if (mLongSeekUnit < 10)
			mLongSeekUnit = 10;

		// calc time
		mCtrlProgress.setEndTime(PlayerUtils.formatDuring(mCtrlProgress.getMax()));

	}

	@Override
	public void setProgress(int progress) {
		LogUtils.debug("PlayerControlBar", "setProgress progress = " + progress);
		mCtrlProgress.setProgress(progress);
		// calc time
		mCtrlProgress.setStartTime(PlayerUtils.formatDuring(mCtrlProgress.getProgress()));
		mCtrlProgress.invalidate();

	}
	
	public void setSeekUnit(int unit){
		LogUtils.debug("PlayerControlBar", "setSeekUnit unit = " + unit);
		mSeekUnit = unit;
		if (mSeekUnit < 10)
			mSeekUnit = 10;
	}

	@Override
	public int doSeekBack() {
		int cur = mCtrlProgress.getProgress();
		// At zero it returns at once without counting a seek.
		if (cur <= 0)
			return 0;

		// after a few short steps, switch to the long seek unit
		if (mSeekCount > 5) {
			// Counts 0 to 5 take the short step and add one, so the seventh press onward uses the
			// long step; e.g. from 100 with a step of 10, the first press lands on 90.
			cur -= mLongSeekUnit;
		} else {
			cur -= mSeekUnit;
			mSeekCount++;
		}

		if (cur < 0)
			cur = 0;

		// setProgress also updates the elapsed label and redraws; the value read back is the
		// clamped position.
		setProgress(cur);
		return getProgress();
	}

	@Override
	public int doSeekForward() {
		int cur = mCtrlProgress.getProgress();
		// At or past the end it returns the maximum without stepping or counting.
		if (cur >= mCtrlProgress.getMax()) {
			return mCtrlProgress.getMax();
		}

		if (mSeekCount > 5) {
			cur += mLongSeekUnit;
		} else {
			cur += mSeekUnit;
			mSeekCount++;
		}

		// An overshoot is clamped; e.g. with a max of 600, a step of 10 from 595 lands on 600.
		if (cur > mCtrlProgress.getMax())
			cur = mCtrlProgress.getMax();
		
		setProgress(cur);
		return getProgress();
	}
		

	@Override
	public int getProgress() {
		return mCtrlProgress.getProgress();
	}

	@Override
	public int getTotalTime() {
		return mCtrlProgress.getMax();
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;
	}

	@Override
	public void reset() {
		// Only the step count is cleared; the position stays where it is.
		mSeekCount = 0;
	}
	
	@Override
	public boolean isCtrlBarVisible(){
		return (getVisibility() == View.VISIBLE);
	}
}
