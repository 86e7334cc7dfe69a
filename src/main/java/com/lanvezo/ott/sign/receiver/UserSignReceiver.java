/*
 * When a broadcast arrives, opens UserSignActivity if needShowUserSign approves. The check reads
 * the "status" preference, which is true when unset, and forces false when a user ID is present.
 * It then stores false in every case, so the screen opens at most once unless something else sets
 * the preference back to true.
 */
package com.lanvezo.ott.sign.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.sign.UserSignActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class UserSignReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.debug("UserSignReceiver","Launcher ok");
		if(needShowUserSign(context)){
			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setClass(context, UserSignActivity.class);
			// A receiver's Context is not an Activity, so Android needs this flag to start one
			// from it.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}
	
	private boolean needShowUserSign(Context context) {
		boolean bStatus = uiutils.getPreferenceKeyBooleanValue(context,"status",true);
		String userid = ConfigProxy.getInstance().getAuthConfig().getUserID();
		if(StringUtils.isNotNull(userid)){
			bStatus = false;
		}
		LogUtils.debug("UserSignReceiver", "needShowUserSign : "+bStatus);
		uiutils.setPreferenceKeyBooleanValue(context, "status", false);
		return bStatus;
	}
}
