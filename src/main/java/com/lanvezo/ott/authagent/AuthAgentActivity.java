package com.lanvezo.ott.authagent;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanvezo.ott.authagent.jsinterface.BesTVJSCallBack;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * The order page, started by PayManager.order with extra "AuthParam" (the AuthParam JSON) while
 * the provider thread waits on AsynPsManager.isAuthFinished. It shows the order confirm URL of the
 * login profile (PayAgentAddress) in a WebView. Leaving the page without an ended flow (back,
 * destroy, or no URL) reports a user cancel (AuthResult 5), which ends the wait; only the play
 * server's answer to a later auth (AsynPsManager.doAuthAfterOrder) can report an order.
 */
public class AuthAgentActivity extends BesTVBaseActivity {
    private static final String TAG = "AuthAgentActivity";

    private WebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AsynPsManager manager = AsynPsManager.getInstance();
        manager.initProductParam(getIntent().getStringExtra("AuthParam"));

        mWebView = new WebView(this);
        setContentView(mWebView);
        BesTVJSCallBack.setWebView(mWebView);

        String url = manager.getOrderConfirmUrl();
        LogUtils.debug(TAG, "order confirm url " + url);
        if (StringUtils.isNull(url)) {
            cancelOrder();
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        cancelOrder();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        BesTVJSCallBack.setWebView(null);
        cancelOrder();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void cancelOrder() {
        if (!AsynPsManager.getInstance().isAuthFinished()) {
            AsynPsManager.getInstance().onUserCancelOrder();
        }
    }
}
