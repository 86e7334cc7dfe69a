/*
 * Shows a marketing web page described by a MarketRule inside a sized, positioned dialog and
 * reports the visit through the QoS proxy. setMarketRule() must run first: it builds the web view,
 * which loadUrl() and the first show() (through onCreate/initDialog, which throws without a rule)
 * depend on. A rule whose developer is "VIS" gets a BesTVWebView layered over a BesTVSurfaceView
 * with this dialog as its listener; any other rule gets a plain WebView, and both get the
 * "BesTvMarket" script bridge. Page and web-client callbacks set mShouldShow and mLoaded, which
 * callers read through shouldShow() and isPageLoadFinished(). show() stamps the start time and
 * pauses the screen saver, and dismiss() releases the surface, resumes the screen saver, stamps
 * the end time and sends the log.
 */
package com.lanvezo.ott.marketing.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.utils.TimeUtils;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.BesTVJSMarketing;
import com.lanvezo.ott.marketing.BesTVJsAuthHelper;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.qos.logs.MarketingQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebChromeClient;
import com.lanvezo.ott.web.BesTVWebView;
import com.lanvezo.ott.web.BesTVWebViewClient;
import com.lanvezo.ott.web.env.OttContext;
import com.lanvezo.ott.webapp.R;

import org.json.JSONObject;

/**
 * Acts as every listener BesTVWebView.initView needs, so auth, order, media-player, page and
 * load-status events all land on this one object.
 */
public class BesTVMarketDialog extends Dialog implements
        SurfaceHolder.Callback,
        BesTVJSMarketing.MarketingPageJSCallback,
        BesTVJSAuth.JsAuthCallback,
        BesTVJSMediaPlayer.JsMediaPlayerCallback,
        BesTVJSSystem.SystemJSCallback,
        BesTVWebChromeClient.BesTVWebChromeClientProgListener,
        BesTVWebViewClient.BesTVWebViewClientStatusListener {

    private static final String TAG = "Market:BesTVMarketDialog";

    /**
     * Created only for VIS pages and nulled once its surface is destroyed or the dialog dismissed,
     * so each use checks it for null first.
     */
    private BesTVSurfaceView mSurfaceView;
    /**
     * Declared as WebView but holds a BesTVWebView for VIS pages; the casts before stop() rely on
     * isVisMarketPage() giving the same answer it gave in initWebView().
     */
    private WebView mMarketWebView;

    /**
     * Must be set through setMarketRule() before the dialog is first shown; nearly every method
     * reads it.
     */
    private MarketRule mMarketRule;

    // 退出方式
    private int mExitType = MarketingQosLog.MARKET_EXIT_TYPE_BY_USER;
    /**
     * Always the owner Activity, because the constructor casts it to Activity.
     */
    private Context mContext;

    /**
     * Starts true; load errors, SSL errors and a check-network or error status clear it, while a
     * loaded status or the page's onShow(true) set it again.
     */
    private boolean mShouldShow = true;

    /**
     * Built only in the VIS branch of initWebView(); the auth, order, unsubscribe and media-player
     * callbacks forward to it.
     */
    private BesTVJsAuthHelper mBesTVJsAuthHelper;
    /**
     * Set when a plain page is told it is shown; if still set when onDismiss() runs, the exit is
     * recorded as a count-down exit. A back press clears it.
     */
    private boolean mShowCountDown;

    // 是否加载完成页面，默认是没有加载完成
    private boolean mLoaded;

    /**
     * Optional codes copied into the QoS log only when non-null.
     */
    private String mCurCategoryCode;
    private String mCurItemCode;

    /**
     * Both times come from System.currentTimeMillis(), set in show() and dismiss() and formatted
     * when the log is built.
     */
    private long mMarketingShowTime; // 营销动作开始时间
    private long mMarketingDismissTime; // 营销动作结束时间

    public BesTVMarketDialog(@NonNull Context context) {
        this(context, R.style.market_dialog);
    }

    /**
     * A context that is not an Activity makes the cast throw ClassCastException; onFinish() later
     * needs the owner Activity.
     */
    public BesTVMarketDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    /**
     * Percent scale of the screen width against 1280 pixels, truncated by integer division: 1920
     * gives 150, 1280 gives 100, 1366 gives 106.
     */
    private int getScale(){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int scale = dm.widthPixels * 100 / 1280;
        LogUtils.debug(TAG, "getScale : " + scale);
        return scale;
    }

    /**
     * 设置营销动作规则
     * @param rule
     */
    public void setMarketRule(MarketRule rule) {
        LogUtils.debug(TAG, ">> @ setMarketRule");
        if (mMarketRule != rule) {
            mMarketRule = rule;
        }

        /**
         * WebView init
         */
        initWebView();
    }

    /**
     * The rule's developer picks the branch; both branches finish by attaching the same script
     * bridge.
     */
    private void initWebView() {
        LogUtils.debug(TAG, ">> @ initWebView, is vis market page: " + isVisMarketPage());

        if(isVisMarketPage()) {

            // Resets the shared OttContext singleton (key mode 0, empty last URL) before the
            // BesTVWebView is built on top of it.
            OttContext.getInstance().init(mContext.getApplicationContext());
            OttContext.getInstance().setKeyMode(0);
            OttContext.getInstance().setLastUrl("");

            mMarketWebView = new BesTVWebView(mContext);
            mSurfaceView = new BesTVSurfaceView(mContext);
            // The helper wraps the same web view so auth and order results can be pushed back into
            // the page.
            mBesTVJsAuthHelper = new BesTVJsAuthHelper(mMarketWebView);
            ((BesTVWebView)mMarketWebView).initView(mContext, mSurfaceView, BesTVMarketDialog.this, BesTVMarketDialog.this, BesTVMarketDialog.this, BesTVMarketDialog.this, BesTVMarketDialog.this);
        } else {
            // Plain branch: settings are applied by hand and load failures are tracked by the
            // clients below.
            mMarketWebView = new WebView(mContext);
            //设置使用自定义的缩放比例
            mMarketWebView.setInitialScale(getScale());
            //允许webView执行javascript脚本，否则会显示空白
            mMarketWebView.getSettings().setJavaScriptEnabled(true);
            //支持viewport宽度设置
            mMarketWebView.getSettings().setUseWideViewPort(true);
            //启用或禁止WebView访问DOM存储
            mMarketWebView.getSettings().setDomStorageEnabled(true);
            //启用或禁止访问数据库
            mMarketWebView.getSettings().setDatabaseEnabled(true);
            //开启应用缓存
            mMarketWebView.getSettings().setAppCacheEnabled(true);
            //设置初始焦点在控件上
            mMarketWebView.getSettings().setNeedInitialFocus(true);
            //水平滚动条
            mMarketWebView.setHorizontalScrollBarEnabled(false);
            //垂直滚动条
            mMarketWebView.setVerticalScrollBarEnabled(false);
            // Transparent background lets transparent regions of the page show whatever lies
            // behind the web view.
            mMarketWebView.setBackgroundColor(Color.TRANSPARENT);

            //设置Web视图
            mMarketWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    LogUtils.debug(TAG, ">> @ onReceivedError" + ", errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    // A failed load marks the dialog as not to be shown; only a later onShow(true)
                    // from the page sets it again.
                    mShouldShow = false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.debug(TAG, ">> @ shouldOverrideUrlLoading" + ", url = " + url);
                    // Every navigation is loaded in this same web view; returning true tells
                    // WebView the app has handled it.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    LogUtils.debug(TAG, ">> @ onReceivedSslError" + ",");
                    mShouldShow = false;
                    // Cancelling stops the page load on any certificate error, and the dialog is
                    // marked not showable.
                    handler.cancel();
                }
            });

            // Only logs script dialogs and timeouts, then falls back to the default handling.
            mMarketWebView.setWebChromeClient(new WebChromeClient(){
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

        // Page script reaches this dialog's MarketingPageJSCallback methods through the object
        // named "BesTvMarket".
        BesTVJSMarketing jsMarket = new BesTVJSMarketing(mContext);
        jsMarket.setMarketingPageJSCallback(this);
        mMarketWebView.addJavascriptInterface(jsMarket , "BesTvMarket");
    }

    public void setCurrentCategoryCode(String categoryCode) {
        mCurCategoryCode = categoryCode;
    }

    public void setCurrentItemCode(String itemCode) {
        mCurItemCode = itemCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    /**
     * Sizes the content from the rule, scaled against a 1280-wide layout. A 640x360 rule on a
     * 1920x1080 screen gives ratio 0.5625, width 640/1280*1920 = 960 and height 540.
     */
    private void initDialog() {
        if (mMarketRule == null) {
            throw new IllegalStateException(
                    "Please make sure mMarketRule initialized first.");
        }

        int dialogWidth = mMarketRule.getWidth();
        int dialogHeight = mMarketRule.getHeight();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        LogUtils.debug(TAG, "initDialog >>>" + dialogWidth + "| " + dialogHeight);

        float scale;
        // A rule height of 0 means ratio 1, so the dialog becomes a square at the scaled width.
        if (dialogHeight == 0) {
            scale = 1f;
        } else {
            scale = dialogHeight / (float) dialogWidth;
        }

        // 按长宽比例进行缩放
        float displayWidth = (dialogWidth / 1280f) * screenWidth;
        // Height follows the scaled width rather than the screen height, so the rule's aspect
        // ratio holds on any screen.
        float displayHeight = displayWidth * scale;

        LogUtils.debug(TAG, ">> @ initDialog" +
                ", dialogWidth = " + dialogWidth +
                ", dialogHeight = " + dialogHeight +
                ", screenWidth = " + screenWidth +
                ", screenHeight = " + screenHeight +
                ", displayWidth " + displayWidth +
                ", displayHeight " + displayHeight);

        // Both sizes are truncated to whole pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) displayWidth, (int) displayHeight);

        // The surface view is added first and the web view last, so the page is drawn over the
        // video surface in the same frame.
        if (isVisMarketPage()) {
            FrameLayout parentFrameLayout = new FrameLayout(mContext);
            this.addContentView(parentFrameLayout, layoutParams);

            parentFrameLayout.addView(mSurfaceView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            parentFrameLayout.addView(mMarketWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // 给SurfaceHolder添加回调
            SurfaceHolder sh = mSurfaceView.getHolder();
            sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Registering this dialog lets surfaceDestroyed() drop the surface view and stop the
            // VIS web view.
            sh.addCallback(this);
        } else {
            this.addContentView(mMarketWebView, layoutParams);
        }

        mMarketWebView.setFocusable(true);
        // Taking focus lets remote-control key events reach the page.
        mMarketWebView.requestFocus(View.FOCUS_DOWN);

        // setAnimation
        int animation = mMarketRule.getAnimation();
        // Rule values other than the matched cases leave the window animation unchanged.
        setAnimation(animation);

        //全屏时不设置位置
        if(displayWidth != screenWidth || dialogWidth != screenHeight){
            // The rule's position is mapped to window gravity; unmatched values leave gravity
            // unchanged.
            int dialogPosition = mMarketRule.getPosition();
            setGravity(dialogPosition);
        }
    }

    /**
     * Writes the gravity straight into the attributes object returned by the window.
     */
    private void setGravity(int dialogPosition) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        if(wlp==null)
            LogUtils.debug(TAG, ">> setGravity, wlp is null !!!");
        switch (dialogPosition) {
            case MarketRule.LEFT_UP:
                wlp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case MarketRule.LEFT_DOWN:
                wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case MarketRule.RIGHT_UP:
                wlp.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case MarketRule.RIGHT_DOWN:
                wlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case MarketRule.LEFT_EDGE:
                wlp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case MarketRule.RIGHT_EDGE:
                wlp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case MarketRule.UP_EDGE:
                wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case MarketRule.DOWN_EDGE:
                wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case MarketRule.CENTER:
                wlp.gravity = Gravity.CENTER;
                break;
            default:
                break;
        }
    }

    /**
     * NO_ANI sets 0 (no animation), FADE_IN_OUT uses the fade style and value 2 the slide style;
     * any other value leaves the current animation.
     */
    private void setAnimation(int animationType) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        switch (animationType) {
            case MarketRule.NO_ANI:
                wlp.windowAnimations = 0;
                break;
            case MarketRule.FADE_IN_OUT:
                wlp.windowAnimations = R.style.FadeIn_FadeOut;
                break;
            case 2:
                wlp.windowAnimations = R.style.SlideLeftIn_SlideRightOut;
                break;
            default:
                break;
        }
    }

    /**
     * Appends the current time in milliseconds as a query value: "page.html" becomes
     * "page.html?<millis>" and "page.html?a=1" becomes "page.html?a=1&<millis>". A null or empty
     * URL loads nothing.
     */
    public void loadUrl() {
        String url = mMarketRule.getUrl();
        LogUtils.debug(TAG, ">> @ loadUrl, url = " + url);
        if (!TextUtils.isEmpty(url)) {
            long curTime = System.currentTimeMillis();
            StringBuilder stringBuilder = new StringBuilder(url);
            if(url.indexOf('?') == -1 ){
                stringBuilder.append("?").append(curTime);
            } else {
                stringBuilder.append("&").append(curTime);
            }
            mMarketWebView.loadUrl(stringBuilder.toString());
        }
    }

    @Override
    protected void onStart() {
        // VIS pages get focus through the page's VIS_Nav.focus() when the page defines it; plain
        // pages get onShow() from show() instead.
        super.onStart();
        if (isVisMarketPage()) {
            mMarketWebView.loadUrl("javascript:(" +
                    "function(){" +
                    "if(window.VIS_Nav && VIS_Nav.focus)" +
                    "VIS_Nav.focus();" +
                    "})()");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 按返回键
        mShowCountDown = false;
        LogUtils.debug(TAG, ">> @ onBackPressed");
    }

    @Override
    public void onDismiss() {
        LogUtils.debug(TAG, ">> @ BesTVMarketDialog::onDismiss(), start");
        if (isShowing()) {
            LogUtils.debug(TAG, ">> @ BesTVMarketDialog::onDismiss(), dismiss");
            if (mShowCountDown) {
                mExitType = MarketingQosLog.MARKET_EXIT_TYPE_COUNT_DOWN;
                mShowCountDown = false;
            }

            this.dismiss();
        }
    }

    /**
     * Case-insensitive match on the rule's developer; with no rule it returns false.
     */
    private boolean isVisMarketPage() {
        boolean result = false;
        if (mMarketRule != null) {
            result = "VIS".equalsIgnoreCase(mMarketRule.getDeveloper());
        }
        return result;
    }

    @Override
    public void show() {
        LogUtils.debug(TAG, ">> @ BesTVMarketDialog::show(), show");
        super.show();
        if (!isVisMarketPage()) {
            // 通知页面已显示
            if (mMarketWebView != null) {
                mMarketWebView.loadUrl("javascript:onShow()");
                mShowCountDown = true;
            }
        }
        mMarketingShowTime = System.currentTimeMillis();
        ScreenSaverProxy.getInstance().pauseOnThisPage();
    }


    /**
     * 记录营销动作的事件
     * @param jumpUri
     */
    private void recordMarketingVisitLog(String jumpUri) {
        MarketingQosLog qosLog = new MarketingQosLog();

        // 塞数据进去
        String marketId = String.valueOf(mMarketRule.getContentId());
        qosLog.setMarketId(marketId); // 营销动作ID
        qosLog.setMarketName(mMarketRule.getName()); // 营销动作名称
        qosLog.setMarketType(mMarketRule.getMarketType()); // 营销动作类型

        int sceneType = mMarketRule.getType();
        qosLog.setSceneType(sceneType);

        qosLog.setMarketUri(mMarketRule.getUrl()); // 营销动作访问URI
        qosLog.setMarketPosition(mMarketRule.getPosition()); // 营销动作位置

        // start time
        String startTime = TimeUtils.formatTimeCompact(mMarketingShowTime);
        qosLog.setMarketStartTime(startTime);

        String endTime = TimeUtils.formatTimeCompact(mMarketingDismissTime); // 时间格式化
        qosLog.setMarketEndTime(endTime); // 结束时间

        qosLog.setMarketExitType(mExitType); // 退出方式

        String developer = mMarketRule.getDeveloper();
        qosLog.setThirdSystem(developer); // 第三方信息

        if (mCurCategoryCode != null) {
            qosLog.setCategoryCode(mCurCategoryCode);
        }
        if (mCurItemCode != null) {
            qosLog.setItemCode(mCurItemCode);
        }
        if (jumpUri != null) {
            qosLog.setJumpUri(jumpUri);
        }

        // Each log is handed to the QoS proxy from AdapterManager as soon as it is built.
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    @Override
    public void onFinish() {
        LogUtils.debug(TAG, ">> @ BesTVMarketDialog::onFinish()");
        Activity activity = getOwnerActivity();
        if (activity != null) {
            LogUtils.debug(TAG, ">> @ BesTVMarketDialog::dismiss...");
            dismiss();

            // 根据类型判断是否要关闭Activity
            if (canFinish()) {
                activity.finish();
            }
        }
    }

    /**
     * Only launcher enter and exit rules keep the owner Activity alive; a null rule allows
     * finishing.
     */
    private boolean canFinish() {
        boolean canFinish = true;
        if (mMarketRule != null) {
            int type = mMarketRule.getType();
            if (type == MarketRule.LAUNCHER_ACTIVITY_EXIT || type == MarketRule.LAUNCHER_ACTIVITY_ENTER) {
                canFinish = false;
            }
        }
        return canFinish;
    }

    @Override
    public void onExit() {
        // JS调用
        this.dismiss();
    }

    @Override
    public void onShow(boolean showable) {
        // JS调用
        LogUtils.debug(TAG, ">> @ BesTVMarketDialog::onShow()");
        mShouldShow = showable;
    }

    public boolean shouldShow() {
        LogUtils.debug(TAG, ">> @ BesTVMarketDialog::shouldShow()" + ", mShouldShow = " + mShouldShow);
        return mShouldShow;
    }

    @Override
    public void onLoaded(boolean result) {
        LogUtils.debug(TAG, ">> @ BesTVMarketDialog::onLoaded()" + ", result = " + result);
        mLoaded = result;
    }

    /**
     * VIS pages always count as loaded; plain pages stay false until the page reports
     * onLoaded(true).
     */
    public boolean isPageLoadFinished() {
        LogUtils.debug(TAG, ">> @ BesTVMarketDialog::isPageLoadFinished()" + ", mLoaded = " + mLoaded);
        // VIS页面默认返回true
        if (isVisMarketPage()) {
            LogUtils.debug(TAG, ">> @ BesTVMarketDialog::isPageLoadFinished()" + ", developer is VIS");
            return true;
        }
        return mLoaded;
    }

    @Override
    public void onAuthSucceeded(String resultData) {
        LogUtils.debug(TAG, ">> @ onAuthSucceeded, authResult = " + resultData);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onAuthSucceeded(" + resultData + ")");
        }
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMsg) {
        LogUtils.debug(TAG, ">> @ onAuthFailed, errorCode = " + errorCode + ", errorMessage = " + errorMsg);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onAuthFailed(" + errorCode + "," + JSONObject.quote(errorMsg) + ")");
        }
    }

    @Override
    public void onOrderSucceeded(String resultData) {
        LogUtils.debug(TAG, ">> @ onOrderSucceeded, orderResult = " + resultData);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onOrderSucceeded(" + resultData + ")");
        }
    }

    @Override
    public void onOrderFailed(int errorCode, String errorMessage) {
        LogUtils.debug(TAG, ">> @ onOrderFailed, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onOrderFailed(" + errorCode + "," + JSONObject.quote(errorMessage) + ")");
        }
    }

    /**
     * JS回调
     * @param jumpUri
     */
    @Override
    public void onMarketPageClick(String jumpUri) {
        LogUtils.debug(TAG, ">> @ onMarketPageClick, uri = " + jumpUri);

        recordMarketingVisitLog(jumpUri); // 记录营销动作的事件
    }

    @Override
    public void onAuthResult(AuthResult result, String authData) {
        LogUtils.debug(TAG, ">> @ onAuthResult, result = " + result.toString() + ", data = " + authData);
        mBesTVJsAuthHelper.handleAuthResult(result, authData);
    }

    @Override
    public void onOrderResult(AuthResult result, String transactionID) {
        LogUtils.debug(TAG, ">> @ onOrderResult, result = " + result.toString() + ", data = " + transactionID);
        mBesTVJsAuthHelper.handleOrderResult(result, transactionID);
    }

    @Override
    public void onUnsubscribeResult(AuthResult result, String transactionID) {
        LogUtils.debug(TAG, ">> @ onUnsubscribeResult, result = " + result.toString() + ", data = " + transactionID);
        mBesTVJsAuthHelper.handleUnsubscribeResult(result, transactionID);
    }

    @Override
    public void onJsMediaPlayerEvent(int eventType, int event_arg1, int event_arg2) {
        LogUtils.debug(TAG, ">> @ onJsMediaPlayerEvent" + ", param3 = " + eventType + ", param4 = " + event_arg1 + ", param5 = " + event_arg2);
        mBesTVJsAuthHelper.handleJsMediaPlayerEvent(eventType, event_arg1, event_arg2);
    }

    @Override
    public void onWebChromeClientProg(int newProgress) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, ">> @ surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, ">> @ surfaceChanged, width = " + width + ", height = " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, ">> @ surfaceDestroyed");

        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
            mSurfaceView = null;
        }

        if (mMarketWebView != null && isVisMarketPage()) {
            ((BesTVWebView)mMarketWebView).stop();
        }
    }

    @Override
    public void dismiss() {
        LogUtils.debug(TAG, ">> @ dismiss");

        ScreenSaverProxy.getInstance().unpauseOnThisPage();

        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
            // Surface.release() is called only on Ice Cream Sandwich and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                mSurfaceView.getHolder().getSurface().release();
            }
            mSurfaceView = null;
        }
        if (mMarketWebView != null && isVisMarketPage()) {
            ((BesTVWebView)mMarketWebView).stop();
        }
        super.dismiss();

        mMarketingDismissTime = System.currentTimeMillis();

        // 记录营销动作的事件
        recordMarketingVisitLog(null);
    }

    /**
     * Destroys the web view without clearing the field, so the dialog cannot load pages again;
     * release() calls this after dismiss().
     */
    public void dispose() {
        if (mMarketWebView != null) {
            mMarketWebView.destroy();
        }
    }

    /**
     * Dismisses the dialog if it shows and disposes of its page; a null dialog is left alone.
     */
    public static void release(BesTVMarketDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.dispose();
        }
    }

    @Override
    public void onWebViewClientStatus(String url, int status, int errCode) {
        LogUtils.debug(TAG, ">> @ onWebViewClientStatus(" + url + ", " + status + ", " + errCode + ").");
        switch (status) {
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
