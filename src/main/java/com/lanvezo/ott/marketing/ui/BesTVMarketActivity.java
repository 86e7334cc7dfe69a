/*
 * Shows a marketing web page chosen by a key from the launching intent and reports what the user
 * does there. onCreate reads the key and asks MarketDataCache for a recommendation. Only on
 * success does initWebView build the views and load the page's URL; failure or an empty URL shows
 * an error dialog that finishes the activity. The page calls back through the BesTvMarket
 * JavaScript interface and, for VIS pages, through the BesTVWebView callbacks, while auth and
 * order results go back to the page as javascript: calls. A QoS visit log is sent on each page
 * click and on each onStop.
 */
package com.lanvezo.ott.marketing.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.BesTVJSMarketing;
import com.lanvezo.ott.marketing.BesTVJsAuthHelper;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.qos.logs.MarketingQosLog;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebChromeClient;
import com.lanvezo.ott.web.BesTVWebView;
import com.lanvezo.ott.web.BesTVWebViewClient;
import com.lanvezo.ott.web.env.OttContext;

import org.json.JSONObject;

public class BesTVMarketActivity extends BesTVBaseActivity implements SurfaceHolder.Callback,
        MarketDataCallback<MarketRecommendResult>, BesTVJSMarketing.MarketingPageJSCallback, BesTVJSAuth.JsAuthCallback,
        BesTVJSMediaPlayer.JsMediaPlayerCallback, BesTVJSSystem.SystemJSCallback,
        BesTVWebChromeClient.BesTVWebChromeClientProgListener, BesTVWebViewClient.BesTVWebViewClientStatusListener {
    private static final String TAG = "Market:BesTVMarketActivity";

    /**
     * Holds either a plain WebView or, for VIS pages, a BesTVWebView; it stays null until market
     * data arrives, hence the null checks in the auth and order callbacks.
     */
    private WebView mMarketWebView;
    // SurfaceView for play media
    private BesTVSurfaceView mSurfaceView;
    /**
     * Created only on the VIS branch of initWebView; onAuthResult, onOrderResult,
     * onUnsubscribeResult and onJsMediaPlayerEvent depend on it.
     */
    private BesTVJsAuthHelper mBesTVJsAuthHelper;

    // Market DialPlan key，用于上报执行情况
    private String mRecommendKey;
    /**
     * Set only when the data holds a non-empty URL; it decides the VIS branch and fills the QoS
     * log.
     */
    private MarketRecommendResult mMarketResult;
    private boolean mLoaded;
    /**
     * Starts true; page status events turn it off for network checks and errors and back on once a
     * page has loaded.
     */
    private boolean mShouldShow = true;


    //营销播出开始时间与结束时间
    private long mMarketingShowTime;
    private long mMarketingDismissTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built only when onReceiveMarketDataSuccess calls initWebView, not here.
        loadMarketRule();
        mMarketingShowTime = System.currentTimeMillis();
    }

    /**
     * 是否为vis page
     */
    private boolean isVisMarketPage() {
        boolean result = false;
        if (mMarketResult != null) {
            // The match ignores case, so vis or Vis also count; with no result yet the page is not
            // VIS.
            result = "VIS".equalsIgnoreCase(mMarketResult.getDeveloper());
        }
        return result;
    }

    private void initWebView() {
        LogUtils.debug(TAG, ">> @ initWebView, is vis market page: "+isVisMarketPage());
        if (isVisMarketPage()) {
            LogUtils.debug(TAG, ">> @ initWebView, is VIS page");
            //VIS页面
            OttContext.getInstance().init(getApplicationContext());
            OttContext.getInstance().setKeyMode(0);// control:move/select, keyevent:dispatch

            OttContext.getInstance().setLastUrl("");
            mMarketWebView = new BesTVWebView(this);
            mBesTVJsAuthHelper = new BesTVJsAuthHelper(mMarketWebView);
        } else {
            mMarketWebView = new WebView(this);
            // The percent scale from getScale makes a page laid out for 1280 pixels fill the
            // screen width.
            mMarketWebView.setInitialScale(getScale());

            WebSettings s = mMarketWebView.getSettings();
            s.setJavaScriptEnabled(true);
            s.setUseWideViewPort(true);
            s.setDomStorageEnabled(true);
            s.setDatabaseEnabled(true); //Sets whether the database storage API is enabled.

            s.setAppCacheEnabled(true);
            s.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点

            mMarketWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            mMarketWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块

            mMarketWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    LogUtils.error("Market", ">> @ onReceivedError, errorCode = "+errorCode+", description = "+description+", failingUrl = "+failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {//重定向
                    LogUtils.debug(TAG, ">> @ shouldOverrideUrlLoading, url = " + url);
                    // Loading here and returning true keeps every navigation inside this WebView
                    // instead of passing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    LogUtils.error(TAG, ">> @ onReceivedSslError,");
                    // Any certificate error cancels the load of that page instead of proceeding.
                    handler.cancel();
                }
            });

            // Each JavaScript dialog or timeout is only logged and then left to the default
            // handling.
            mMarketWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    LogUtils.debug(TAG, ">> @ onJsAlert: url = " + url + ", message = " + message + ", result = " + result.toString());
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    LogUtils.debug(TAG, ">> @ onJsConfirm: url = " + url + ", message = " + message + ", result = " + result.toString());
                    return super.onJsConfirm(view, url, message, result);
                }

                @Override
                public boolean onJsTimeout() {
                    LogUtils.debug(TAG, ">> @ onJsTimeout.");
                    return super.onJsTimeout();
                }
            });
        }

        BesTVJSMarketing jsMarketing = new BesTVJSMarketing(this);
        jsMarketing.setMarketingPageJSCallback(this);
        // Pages of both kinds can reach the marketing callbacks through the window object
        // BesTvMarket.
        mMarketWebView.addJavascriptInterface(jsMarketing, "BesTvMarket");
        // background transparent
        mMarketWebView.setBackgroundColor(Color.TRANSPARENT);


        // 创建一个FrameLayout
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 放进去一个SurfaceView
        mSurfaceView = new BesTVSurfaceView(this);
        // The order of addView sets the stacking: the SurfaceView goes first so it lies under the
        // WebView, and the WebView's transparent background lets video show through.
        frameLayout.addView(mSurfaceView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 再放进去一个webView
        frameLayout.addView(mMarketWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 让surfaceview处于最底层
        SurfaceHolder sh = mSurfaceView.getHolder();
        sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);    // 配置surfaceview为底层视频渲染层
        sh.addCallback(this);

        if (isVisMarketPage()) {
            // SurfaceView callback
            ((BesTVWebView)mMarketWebView).initView(this, mSurfaceView, this, this, this, this, this);
        }

        mMarketWebView.setFocusable(true);
        // Focus goes to the page so that key events reach it.
        mMarketWebView.requestFocus();
    }

    private int getScale() {
        int scale;
        // 按1280宽度计算缩放比例
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer percent of the width relative to 1280: 1920 gives 150, 1280 gives 100, and 720
        // gives 56 after 56.25 is truncated.
        scale = (100 * dm.widthPixels) / 1280;
        LogUtils.debug(TAG, "getScale : " + scale);
        return (scale);
    }

    private void loadMarketRule() {
        String key = "";
        Intent intent = getIntent();
        if (intent != null) {
            // The key comes from the string extra named param; a missing extra gives null, which
            // TextUtils.isEmpty treats like an empty string.
            key = intent.getStringExtra("param");
        }
        if (!TextUtils.isEmpty(key)) {
            LogUtils.debug(TAG, ">> @ loadMarketRule, key = " + key);
            mRecommendKey = key;
            // The result comes back through onReceiveMarketDataSuccess or onReceiveMarketDataFail
            // on this activity.
            MarketDataCache.INSTANCE.getRecommendUriByKey(key, this);
        } else {
            // Kept as an empty string rather than null for the QoS log.
            mRecommendKey = "";
            LogUtils.debug(TAG, ">> @ loadMarketRule, key is empty");
        }
    }

    @Override
    public void onStop() {
        // Each stop, including a move to the background, sends a visit log with a null jump URI.
        mMarketingDismissTime = System.currentTimeMillis();
        recordMarketingVisitLog(null);
        super.onStop();
    }

    @Override
    public void onReceiveMarketDataFail(int errorType) {
        LogUtils.debug(TAG, ">> @ onReceiveMarketDataFail, failMsg = " + errorType);
        ErrorCodeUtils.ErrorType type;
        // Unknown codes fall back to the same rule-data error as GET_MARKET_DATA_FAIL.
        switch (errorType) {
            case MarketDataCache.GET_OSS_FAIL:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_OSS_DATA_FAIL;
                break;
            case MarketDataCache.INIT_OSS_FAIL:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_INIT_OSS_DATA_FAIL;
                break;
            case MarketDataCache.GET_MARKET_DATA_FAIL:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_RULE_DATA_FAIL;
                break;
            default:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_RULE_DATA_FAIL;
                break;
        }
        // Confirming the dialog also finishes the activity, since there is no page to show.
        DialogUtils.getInstance().showErrorDlg(BesTVMarketActivity.this, type, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onReceiveMarketDataSuccess(MarketRecommendResult marketResult) {
        LogUtils.debug(TAG, ">> @ onReceiveRecommendUri ");
        // A null result or an empty URL counts as invalid data; only a usable URL builds the
        // views, which must exist before loadUrl.
        if (marketResult != null && !TextUtils.isEmpty(marketResult.getUrl())) {
            mMarketResult = marketResult;
            initWebView();
            mMarketWebView.loadUrl(marketResult.getUrl());
        }else {
            DialogUtils.getInstance().showErrorDlg(BesTVMarketActivity.this, ErrorCodeUtils.ErrorType.ERROR_MARKET_DATA_INVALID, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    finish();
                }
            });
        }
    }

    private void recordMarketingVisitLog(String uri) {
        MarketingQosLog log = new MarketingQosLog();
        // Without a market result, the log is sent with none of these fields set.
        if (mMarketResult != null) {
            String id = String.valueOf(mMarketResult.getContentId());
            log.setMarketId(id);
            log.setMarketName(mMarketResult.getName());
            log.setMarketType(mMarketResult.getMarketType());
            // The scene type is always the recommend-position click, whether the log comes from a
            // page click or from onStop.
            log.setSceneType(MarketingQosLog.SCENE_TYPE_RECOMMEND_POSTION_CLICK);
            log.setMarketUri(mMarketResult.getUrl());

            log.setRecommendKey(mRecommendKey);
            log.setThirdSystem(mMarketResult.getDeveloper());

            // Only page clicks pass a URI; onStop passes null, so its log has no jump URI.
            if (uri != null) {
                log.setJumpUri(uri);
            }
        }
        IQosManagerProxy qos = AdapterManager.getInstance().getQosManagerProxy();
        qos.send(log);
    }

    @Override
    public void onDismiss() {
        LogUtils.debug(TAG, ">> @ BesTVMarketActivity::onDismiss()");
    }

    @Override
    public void onFinish() {
        LogUtils.debug(TAG, ">> @ BesTVMarketActivity::onFinish()");
        // The check stops a repeated onFinish or onExit from calling finish again once the
        // activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onExit() {
        LogUtils.debug(TAG, ">> @ BesTVMarketActivity::onExit()");
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onShow(boolean visibility) {
        LogUtils.debug(TAG, ">> @ BesTVMarketActivity::onShow()");
        mShouldShow = visibility;
    }

    @Override
    public void onLoaded(boolean loaded) {
        LogUtils.debug(TAG, ">> @ BesTVMarketActivity::onLoaded()");
        mLoaded = loaded;
    }

    @Override
    public void onAuthSucceeded(String msg) {
        LogUtils.debug(TAG, ">> @ onAuthSucceeded, authResult = " + msg);
        if (mMarketWebView != null) {
            // The message goes in raw as the JavaScript argument, so it must already be a valid
            // expression such as JSON object text; onAuthFailed quotes its text instead.
            mMarketWebView.loadUrl("javascript:onAuthSucceeded(" + msg + ")");
        }
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMsg) {
        LogUtils.error(TAG, ">> @ onAuthFailed, errorCode = "+errorCode+", errorMessage = "+errorMsg);
        if (mMarketWebView != null) {
            // JSONObject.quote turns the message into a JavaScript string literal; code 5 with
            // message bad gives javascript:onAuthFailed(5,"bad").
            mMarketWebView.loadUrl("javascript:onAuthFailed(" + errorCode + "," + JSONObject.quote(errorMsg) + ")");
        }
    }

    @Override
    public void onOrderSucceeded(String msg) {
        LogUtils.debug(TAG, ">> @ onOrderSucceeded, orderResult = " + msg);
        if (mMarketWebView != null) {
            // Spliced in raw, the same way as in onAuthSucceeded.
            mMarketWebView.loadUrl("javascript:onOrderSucceeded(" + msg + ")");
        }
    }

    @Override
    public void onOrderFailed(int errorCode, String errorMsg) {
        LogUtils.debug(TAG, ">> @ onOrderFailed, errorCode = "+errorCode+", errorMessage = "+errorMsg);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onOrderFailed(" + errorCode + "," + JSONObject.quote(errorMsg) + ")");
        }
    }

    @Override
    public void onMarketPageClick(String uri) {
        LogUtils.debug(TAG, ">> @ onMarketPageClick, uri = " + uri);
        // Each click on the page sends its own visit log, carrying the clicked URI as the jump
        // URI.
        recordMarketingVisitLog(uri);
    }

    @Override
    public void onAuthResult(AuthResult result, String param) {
        LogUtils.debug(TAG, ">> @ onAuthResult, result = "+ result.toString()+", data = "+param);
        mBesTVJsAuthHelper.handleAuthResult(result, param);// VIS回调处理方式
    }

    @Override
    public void onOrderResult(AuthResult result, String param) {
        LogUtils.debug(TAG, ">> @ onOrderResult, result = "+result.toString()+", data = "+param);
        mBesTVJsAuthHelper.handleOrderResult(result, param);
    }

    @Override
    public void onUnsubscribeResult(AuthResult result, String param) {
        LogUtils.debug(TAG, ">> @ onUnsubscribeResult, result = "+result.toString()+", data = "+param);
        mBesTVJsAuthHelper.handleUnsubscribeResult(result, param); //VIS回调处理方式
    }


    @Override
    public void onJsMediaPlayerEvent(int state,  int param4,  int param5) {
        LogUtils.debug(TAG, ">> @ onJsMediaPlayerEvent, param3 = "+state+", param4 = "+param4+", param5 = "+param5);
        // The three values become param1, param2 and param3 of the onBesTVEvent callback, with
        // param4 sent as 0.
        mBesTVJsAuthHelper.handleJsMediaPlayerEvent(state, param4, param5);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, ">> @ surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, ">> @ surfaceChanged, width = "+width+", height = "+height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, ">> @ surfaceDestroyed");
    }


    @Override
    public void onWebChromeClientProg(int newProgress) {
    }


    @Override
    public void onWebViewClientStatus(String url, int event, int param) {
        LogUtils.debug(TAG, ">> @ onWebViewClientStatus" + "(" + url + ", " + event + ", " + param + "" + ")" + ".");
        // Network checks and errors hide the page, and a finished load shows it; any other event
        // leaves the flag unchanged.
        switch (event) {
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK:
                mShouldShow = false;
                break;

            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED:
                mShouldShow = true;
                break;

            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR:
                mShouldShow = false;
                break;

            default:
                break;
        }
    }
}
