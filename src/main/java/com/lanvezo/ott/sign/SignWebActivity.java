/*
 * Web activity that opens the user-center page from the authentication server address and can
 * broadcast a close notice when it is destroyed. afterLoaded reads the notify flag from the launch
 * intent and hands over the URL, and onDestroy sends the broadcast only if that flag was set.
 */
package com.lanvezo.ott.sign;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.webapp.WebActivity;

public class SignWebActivity extends WebActivity {

    protected final String SIGN_SERVICE = "/UserCenter/";
    protected boolean mNeedNotify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("SignWebActivity", "Go into SignWebActivity！");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The close notice is sent before the base class tears the activity down.
        notifyClose();
        super.onDestroy();
    }

    protected String getSignUrl() {
        // The URL is the AAA server address from the current user profile with /UserCenter/
        // appended.
        return AuthenProxy.getInstance().getUserProfile().getAAASrvAddress() + SIGN_SERVICE;
    }

    @Override
    protected void afterLoaded(Intent it) {
        if (it != null) {
            // Without an intent the flag stays false, so no close broadcast is sent.
            mNeedNotify = it.getBooleanExtra("notify", false);
        }

        // The URL is passed to mWebHandler as message 0.
        mWebHandler.sendMessage(0, getSignUrl());
    }

    protected void notifyClose() {
        if (mNeedNotify) {
            Intent it = new Intent("bestv.ott.action.bc.usercenter.close");
            it.setPackage(this.getPackageName());
            sendBroadcast(it);
        }
    }
}
