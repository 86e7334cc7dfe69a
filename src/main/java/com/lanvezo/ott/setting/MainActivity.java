/*
 * Launch screen that routes by OEM: for isJsdx it opens GDYDAboutActivity, for isGdyd
 * GDYDMainActivity, finishing itself in both cases, and otherwise starts the diagnosis action.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.setting.gdyd.GDYDAboutActivity;
import com.lanvezo.ott.setting.gdyd.GDYDMainActivity;
import com.lanvezo.ott.utils.OemUtils;

/**
 * 启动Activity，按OEM跳转到对应页面或诊断工具 */
public class MainActivity extends BesTVBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        if (OemUtils.isJsdx()) {
        	Intent intent = new Intent(this,GDYDAboutActivity.class);
			intent.setPackage(getPackageName());
			startActivity(intent);
			finish();
        } else if (OemUtils.isGdyd()) {
			Intent intent = new Intent(this,GDYDMainActivity.class);
			intent.setPackage(getPackageName());
			startActivity(intent);
			finish();

		} else {
			// Implicit intent limited to this app's package; unlike the other branches it does not
			// call finish, so this screen stays beneath the diagnosis page.
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("bestv.ott.action.diagnosis");
			startActivity(intent);
		}
	}
}
