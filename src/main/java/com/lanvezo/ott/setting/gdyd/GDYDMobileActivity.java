/*
 * Shows the mobile settings screen: it sets the layout, fills the two title texts from string
 * resources, stops the clock views on destroy and finishes on back.
 */
package com.lanvezo.ott.setting.gdyd;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.setting.R;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;

/**
 * 移动功能相关设置
 */
public class GDYDMobileActivity extends BesTVBaseActivity {

	private TextView mTxtTitle = null;
	private TextView mTxtTitleSec = null;
	private TimeView mTimeView = null;
	private DateView mDateView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById returns null until a
		// content view exists.
		setContentView(R.layout.activity_gdyd_mobile);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the time and date views' updates when the screen is destroyed.
		if(null != mTimeView){
			mTimeView.stopPreview();
		}
		if(null != mDateView){
			mDateView.stopPreview();
		}
	}
	
	private void initViews() {
		mTimeView = (TimeView) findViewById(R.id.gdyd_status_time);
		mDateView = (DateView) findViewById(R.id.gdyd_status_date);
		mTxtTitle = (TextView) findViewById(R.id.gdyd_txt_title);
		mTxtTitle.setText(getString(R.string.gdyd_mobile_title));
		mTxtTitleSec = (TextView) findViewById(R.id.gdyd_txt_title_second);
		mTxtTitleSec.setText(getString(R.string.gdyd_mobile_title_second));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and still passes the event to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
