package com.lanvezo.ott.authagent;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvezo.ott.authagent.jsinterface.BesTVJSCallBack;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * The order page, started by PayManager.order with extra "AuthParam" (the AuthParam JSON) while
 * the provider thread waits on AsynPsManager.isAuthFinished. It shows the order confirm URL of the
 * login profile (PayAgentAddress) in a WebView. Leaving the page without an ended flow (back,
 * destroy, or no URL) reports a user cancel (AuthResult 5), which ends the wait; only the play
 * server's answer to a later auth (AsynPsManager.doAuthAfterOrder) can report an order. The page
 * calls the flow through its bridge "AuthAgent" (OrderPageBridge).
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
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new OrderPageBridge(), "AuthAgent");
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

    /**
     * The order page's calls, on the WebView's bridge thread: the products offered (the ProductListStr
     * JSON), the order of one (its result comes back as onBesTVEvent, id 11), and, once ordered, the
     * auth that ends the flow.
     */
    public class OrderPageBridge {
        @JavascriptInterface
        public String getProdList() {
            return AsynPsManager.getInstance().getProdList();
        }

        @JavascriptInterface
        public void subscribe(String productCode) {
            AuthParam param = AsynPsManager.getInstance().getAuthParam();
            param.setProductCode(productCode);
            AsynPsManager.getInstance().subscribe(param);
        }

        @JavascriptInterface
        public void onOrderSuccess() {
            AsynPsManager.getInstance().onOrdersuccess();
            finish();
        }
    }

    private void cancelOrder() {
        if (!AsynPsManager.getInstance().isAuthFinished()) {
            AsynPsManager.getInstance().onUserCancelOrder();
        }
    }
}
