/*
 * Shows the box account screen. initContentData builds two name/value rows: the account, and a
 * password row whose value is the marker "password". initViews inflates one item per row. A row
 * with that marker hides its value text, shows an arrow and gets a click listener tagged
 * "password"; onClick then opens a GDYDDialog with the password read from AccountManager at click
 * time. The back key finishes the activity.
 */
package com.lanvezo.ott.setting.gdyd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.setting.R;
import com.lanvezo.ott.setting.manager.AccountManager;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDYDAccountActivity extends BesTVBaseActivity implements View.OnClickListener {

	private LinearLayout mLinearContent = null;
	private LayoutInflater mLayoutInflater = null;
	private List<HashMap<String, Object>> mDataList = null;
	private AccountManager mAccountManager = null;
	private TextView mTxtTitle = null;
	private TextView mTxtTitleSec = null;
	private TimeView mTimeView = null;
	private DateView mDateView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdyd_account);
		// initData has to come first, because initViews loops over mDataList.
		initData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mTimeView) {
			mTimeView.stopPreview();
		}
		if (null != mDateView) {
			mDateView.stopPreview();
		}
	}
	
	private void initData() {
		mAccountManager = AccountManager.getInstance();
		// AccountManager is initialised with the application context before the account, user ID
		// and password are read from it.
		mAccountManager.init(getApplicationContext());
		mDataList = new ArrayList<HashMap<String,Object>>();
		initContentData();
	}
	
	private void initViews() {
		mLayoutInflater = getLayoutInflater();
		mTimeView = (TimeView) findViewById(R.id.gdyd_status_time);
		mDateView = (DateView) findViewById(R.id.gdyd_status_date);
		mTxtTitle = (TextView) findViewById(R.id.gdyd_txt_title);
		mTxtTitle.setText(getString(R.string.gdyd_account_title));
		mTxtTitleSec = (TextView) findViewById(R.id.gdyd_txt_title_second);
		mTxtTitleSec.setText(getString(R.string.gdyd_account_title_second));
		mLinearContent = (LinearLayout) findViewById(R.id.gdyd_account_linear_content);
		
		for (HashMap<String, Object> map : mDataList) {
			View view = mLayoutInflater.inflate(R.layout.gdyd_content_item, null);

			RelativeLayout itemLayout = (RelativeLayout)view.findViewById(R.id.gdyd_relative_content_item);

			TextView txtName = (TextView)view.findViewById(R.id.gdyd_txt_content_item_name);
			txtName.setText( map.get("name").toString() );

			TextView txtValue = (TextView) view.findViewById(R.id.gdyd_txt_content_item_value);
			ImageView imgArrow = (ImageView)view.findViewById(R.id.gdyd_img_content_item);
			// Any row whose value equals the "password" marker is rendered as a clickable entry
			// instead of text. Other rows show their value and no arrow.
			if ("password".equals(map.get("value").toString())) {
				txtValue.setVisibility(View.GONE);
				imgArrow.setVisibility(View.VISIBLE);
				// onClick checks this tag, not the view id, to recognise the password row.
				itemLayout.setTag(R.id.gdyd_view_tag, "password");
				itemLayout.setOnClickListener(this);
			} else {
				txtValue.setText( map.get("value").toString() );
				txtValue.setVisibility(View.VISIBLE);
				imgArrow.setVisibility(View.GONE);
			}
			mLinearContent.addView(view);
		}
	}
	
	private void initContentData() {
		if (null != mAccountManager) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			/**
			 * 盒子账号
			 */
			map.put("name", getString(R.string.box_account));
			String account = mAccountManager.getAccount();
			// When StringUtils.isNull accepts the account, the user ID is shown in its place.
			if (StringUtils.isNull(account)) {
				account = mAccountManager.getUserID();
			}
			map.put("value", StringUtils.safeString(account));
			mDataList.add(map);
			/**
			 * 盒子密码
			 */
			HashMap<String, Object> pwdMap = new HashMap<String, Object>();
			pwdMap.put("name", getString(R.string.box_password));
			// The value is a marker, not the password; the real password is fetched only when the
			// row is clicked.
			pwdMap.put("value", "password");
			mDataList.add(pwdMap);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// super.onKeyDown still runs after finish().
			finish();
			
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Log.d("GDYDAccountActivity", "v.getTag(R.id.gdyd_view_tag) : " + v.getTag(R.id.gdyd_view_tag));
		// The switch has only a default branch, so every click goes through the tag check, and
		// only the password row is given this listener.
		switch (v.getId()) {
		default:
			if ("password".equals(v.getTag(R.id.gdyd_view_tag))) {
				GDYDDialog.Builder build = new GDYDDialog.Builder(GDYDAccountActivity.this);
				build.setTitle(R.string.hint).setMessage(getString(R.string.box_password) + " : " + mAccountManager.getPassword())
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, int which) {
										// The single OK button only closes the dialog.
										dialog.dismiss();
									}
						});
				build.createMessage().show();
			}
			break;
		}	
	}

}
