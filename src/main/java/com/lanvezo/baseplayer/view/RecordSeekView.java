/*
 * Shows a prompt with the position that playback can resume from, in localized hours, minutes and
 * seconds, together with a replay button from an inflated layout. Clicking replay tells the
 * control, if one was set, to replay, and then hides the view. show gives that button focus.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.R;
import com.lanvezo.ott.utils.LogUtils;

public class RecordSeekView extends RelativeLayout implements
		ITimeView {
    public IViewBase getInterface(){
        return getSelfInterface();
    }

	private View mReplay = null;
	private IBaseControl mIBaseControl = null;
	public RecordSeekView(Context context) {
		super(context);
		initView();
	}	
	public RecordSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RecordSeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LogUtils.debug("RecordSeekView", "initView");
		Context context = getContext();
		LayoutInflater.from(context).inflate(
				R.layout.record_seek, this,
				true);
		mReplay = findViewById(R.id.record_replay);
		mReplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.debug("RecordSeekView", "replay -----");
				// The control may not be set yet; the view still hides itself on click.
				if(mIBaseControl!=null){
					mIBaseControl.onReplay();
				}
				hide();
			}
		});
	}

	@Override
	public void setTime(int seekTime) {
		String time = "";
		int playtime = seekTime;
		
		// Hours are left out when zero, and minutes when both hours and minutes are zero; seconds
		// always appear. E.g. 3725 gives 1 hour 2 minutes 5 seconds, 3605 keeps 0 minutes because
		// hours is above zero, and 45 gives only 45 seconds.
		int one_hour = 60*60;
		int hours = playtime/ one_hour;
		if(hours>0){
			time += hours + getResources().getString(R.string.hour_text);
		}
		
		playtime = playtime%one_hour;
		int minutes = playtime/60;
		if(minutes>0||hours>0){
		time += minutes  + getResources().getString(R.string.minute_text);
		}
		playtime = playtime%60;
		int seconds  = playtime ;
		time +=	seconds + getResources().getString(R.string.second_text);		
		
		LogUtils.debug("RecordSeekView", "setSeekTime time = " + time + " play time = " + seekTime);	
		// The prompt view is looked up on each call, and the built time string fills the resource
		// format's placeholder.
		TextView tv = (TextView) findViewById(R.id.recod_seek_prompt);
		String promptFormat = getResources().getString(
				R.string.playrecord_seek_prompt);		
		tv.setText(String.format(promptFormat, time));
	}

	@Override
	public View getView(){
		return this;
	}
	
	@Override
	public void show() {
		LogUtils.debug("RecordSeekView", "show ");		
		setVisibility(View.VISIBLE);
		invalidate();
		// Focus goes to the replay button, so a key press right after showing acts on it.
		mReplay.requestFocus();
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

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;
	}
}
