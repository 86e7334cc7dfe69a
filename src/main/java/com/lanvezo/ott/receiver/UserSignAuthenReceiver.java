/*
 * Takes a user ID and account from a broadcast and stores them in the auth configuration and the
 * cached terminal data. It then tells content observers of the user-profile URI that the profile
 * changed, and saves the cache locally. onReceive only reads the two extras and hands them to
 * updateUserInfo, which runs these steps in that order.
 */
package com.lanvezo.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UserSignAuthenReceiver extends BroadcastReceiver {
	public final String TAG = "UserSignAuthenReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Catching Throwable keeps any failure inside the receiver: it is printed, and the
		// broadcast is otherwise ignored.
		try {
			String userId = intent.getStringExtra("userId");
			String userAccount = intent.getStringExtra("userAccount");
			updateUserInfo(StringUtils.safeString(userAccount),StringUtils.safeString(userId),context);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	protected void updateUserInfo(String userAccount,String userID,Context ct){
		LogUtils.debug(TAG, "get UserAccout :"+userAccount+" ,userID: "+userID);
		ConfigProxy.getInstance().getAuthConfig().setUserAccount(userAccount,"");
		ConfigProxy.getInstance().getAuthConfig().setUserID(userID);
		DataCache.getInstance().getTerminal().setUserID(userID);
		notifyUserProfileChanged(ct);
		DataCache.getInstance().saveToLocal();
	}

	protected void notifyUserProfileChanged(Context ct) {
		LogUtils.debug(TAG, "notify user-profile changed");
		Uri uri = Uri.parse("content://com.lanvezo.ott.child.gw.provider.user/userprofile");
		ct.getContentResolver().notifyChange(uri, null);
	}
}
