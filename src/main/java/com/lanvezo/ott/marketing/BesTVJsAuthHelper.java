/*
 * Turns authentication, order, unsubscribe and media player results into calls to the page's
 * JavaScript function onBesTVEvent in the WebView given at construction. Each public handle method
 * fills a JSCallBackParam, and a private notify method stamps its type and id. onBesTVEvent then
 * builds flat JSON-like text with createJSCBParam, escapes it with escapeJsString and posts a
 * javascript: URL load to the WebView.
 */
package com.lanvezo.ott.marketing;

import android.webkit.WebView;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * Javascript Auth回调处理类
 */
public class BesTVJsAuthHelper {
    private  static final String TAG = "BesTVJsAuthHelper";

    /** 监听页面Javascript回调事件 **/
    private WebView mWebView;

    public BesTVJsAuthHelper(WebView webView) {
        mWebView = webView;
    }

    /**
     * @param authResult 认证结果
     * @param param 认证后回调参数
     */
    public void handleAuthResult(AuthResult authResult, String param) {
        // param2 stays null here, so it is sent as 0; param4 carries the whole result as JSON from
        // JsonUtils.
        JSCallBackParam cbp = new JSCallBackParam();
        cbp.param1 = authResult.getReturnCode() + "";
        cbp.param3 = StringUtils.safeString(param);
        cbp.param4 = JsonUtils.ObjToJson(authResult);
        notifyAuthEvent(cbp);
    }

    /**
     * @param authResult 认证结果
     * @param param 认证后回调参数
     */
    public void handleOrderResult(AuthResult authResult, String param) {
        JSCallBackParam cbp = new JSCallBackParam();
        cbp.param1 = authResult.getReturnCode() + "";
        cbp.param3 = StringUtils.safeString(param);
        cbp.param4 = JsonUtils.ObjToJson(authResult);
        notifyOrderEvent(cbp);
    }

    /**
     *
     * @param authResult 认证结果
     * @param param 认证后回调参数
     */
    public void handleUnsubscribeResult(AuthResult authResult, String param) {
        JSCallBackParam cbp = new JSCallBackParam();
        cbp.param1 = authResult.getReturnCode() + "";
        cbp.param3 = StringUtils.safeString(param);
        cbp.param4 = JsonUtils.ObjToJson(authResult);
        notifyUnsubscribeEvent(cbp);
    }

    /**
     * Arguments shift down one slot: type goes to param1, param3 to param2 and param4 to param3,
     * and param4 is left null.
     */
    public void handleJsMediaPlayerEvent(int type, int param3, int param4) {
        JSCallBackParam cbp = new JSCallBackParam();
        cbp.param1 = type + "";
        cbp.param2 = param3 + "";
        cbp.param3 = param4 + "";
        notifyPlayerEvent(cbp);
    }

    /**
     * Mutable holder for one callback; the notify methods set type and id before sending, and any
     * param left null is sent as 0.
     */
    static class JSCallBackParam {
        int type;
        int id;
        String param1;
        String param2;
        String param3;
        String param4;
    }

    //回调变量为空
    private static String safeJSCallBackParam(String s) {
        // A null or empty value, as StringUtils.isNull reports it, is written as 0 so its slot
        // still has a literal.
        if (StringUtils.isNull(s)) {
            s = "0";
        }
        // Every carriage return and line feed is removed, keeping the value on one line.
        return s.replaceAll("\r|\n", "");
    }

    private static String createJSCBParam(JSCallBackParam callBackParam) {
        // Values are appended as given, without quotes. Example: handleJsMediaPlayerEvent(1, 2, 3)
        // produces {"type":2,"id":6,"param1":1,"param2":2,"param3":3,"param4":0}.
        String str = "{\"type\":" + callBackParam.type;
        StringBuilder stringbuilder = (new StringBuilder(str)).append(",\"id\":").append(callBackParam.id);
        stringbuilder.append(",\"param1\":").append(safeJSCallBackParam(callBackParam.param1));
        stringbuilder.append(",\"param2\":").append(safeJSCallBackParam(callBackParam.param2));
        stringbuilder.append(",\"param3\":").append(safeJSCallBackParam(callBackParam.param3));
        stringbuilder.append(",\"param4\":").append(safeJSCallBackParam(callBackParam.param4));
        stringbuilder.append("}");
        str = stringbuilder.toString();
        LogUtils.debug(TAG, "crateJSCBParam : " + str);
        return str;
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void onBesTVEvent(JSCallBackParam param) {
        LogUtils.debug(TAG, "enter onBesTVEvent : param = " + param);

        // The escaped text sits inside single quotes, so onBesTVEvent receives it as one string
        // argument.
        final String cmd = "javascript:onBesTVEvent('" + escapeJsString(createJSCBParam(param)) + "')";

        LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.");
        try {
            LogUtils.debug(TAG, "    loadUrl : " + cmd);
            // Posting runs loadUrl on the view's thread whichever thread called the handle method;
            // the catch covers failures while posting, not inside run.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(cmd);
                }
            });
        } catch (Throwable e) {
            LogUtils.debug(TAG, "leave onBesTVEvent : exception happened, " + e);
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave onBesTVEvent");
    }


    private void notifyAuthEvent(JSCallBackParam param) {
        // Type 3 groups the three account callbacks, and the id tells them apart: 1 auth, 11
        // order, 31 unsubscribe.
        param.type = 3;
        param.id = 1;
        onBesTVEvent(param);
    }

    private void notifyOrderEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 11;
        onBesTVEvent(param);
    }

    private void notifyUnsubscribeEvent(JSCallBackParam param) {
        param.type = 3;
        param.id = 31;
        onBesTVEvent(param);
    }

    private void notifyPlayerEvent(JSCallBackParam param) {
        param.type = 2;
        param.id = 6;
        onBesTVEvent(param);
    }
}
