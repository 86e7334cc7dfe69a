package com.lanvezo.ott.authagent.jsinterface;

import android.webkit.WebView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.JSCallBackParam;

/**
 * Reports the results of the order page's requests (auth, SMS code, subscribe; AsynPsManager) to
 * the page shown by AuthAgentActivity, as the web pages' onBesTVEvent: type 3 (auth), id 1 auth,
 * 11 subscribe (order), 21 SMS; param1 the retCode, param4 the whole BesTVResult as JSON. Without a
 * page the event is dropped.
 */
public class BesTVJSCallBack {
    private static final String TAG = "AuthAgentJSCallBack";
    static WebView mWebView = null;

    public static void setWebView(WebView webView) {
        mWebView = webView;
    }

    public static void notifyAuthEvent(BesTVResult result) {
        onBesTVEvent(1, result);
    }

    public static void notifySubscribeEvent(BesTVResult result) {
        onBesTVEvent(11, result);
    }

    public static void notifySendSmsEvent(BesTVResult result) {
        onBesTVEvent(21, result);
    }

    static void onBesTVEvent(int id, BesTVResult result) {
        JSCallBackParam param = new JSCallBackParam();
        param.type = 3;
        param.id = id;
        param.param1 = result == null ? "" : String.valueOf(result.getRetCode());
        param.param4 = JsonUtils.ObjToJson(result);
        // Escape for embedding in a single-quoted JavaScript string literal
        String jsonArg = JsonUtils.ObjToJson(param).replace("\\", "\\\\").replace("'", "\\'");
        final String loadUrl = "javascript:onBesTVEvent('" + jsonArg + "')";
        LogUtils.debug(TAG, "onBesTVEvent " + loadUrl);
        final WebView webView = mWebView;
        if (webView != null) {
            // posted: the results arrive on worker threads
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(loadUrl);
                }
            });
        }
    }
}
