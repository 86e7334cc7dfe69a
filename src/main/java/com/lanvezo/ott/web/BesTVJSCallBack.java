/*
 * Forwards native events into the page shown in a WebView by loading javascript: URLs, with all
 * state held in static fields. setWebView must run first, because every notifier does nothing
 * visible while mWebView is null. Key and fling events call loadUrl directly. The auth, order,
 * unsubscribe, player, voice and info notifiers each fill a JSCallBackParam and pass it to
 * onBesTVEvent. onBesTVEvent sanitizes the param, turns it into JSON, escapes it and posts the
 * call to the WebView's thread. mbJsOn gates only the onBesTVEvent path.
 */
package com.lanvezo.ott.web;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVJSCallBack {
    private static final String TAG = "BestJSCallBack";
    static boolean mbJsOn = true;
    static WebView mWebView = null;
    static Point mViewSize = null;
    static Point mPageSize = null;
    static String runCmd = null;

    public static void setWebView(WebView webview) {
        mWebView = webview;
    }

    public static void setViewSize(Point viewSize, Point pageSize) {
        mViewSize = viewSize;
        mPageSize = pageSize;
    }

    /**
     * Returns the value just stored, not the previous one, which appears only in the log.
     */
    public static boolean setJsOn(boolean bJsOn) {
        LogUtils.debug(TAG, "enter setJsOn : mbJsOn = " + mbJsOn);
        mbJsOn = bJsOn;
        LogUtils.debug(TAG, "leave setJsOn : mbJsOn = " + mbJsOn);
        return mbJsOn;
    }

    /**
     * Dispatches a synthetic keydown on document.body with keyCode and which set to keyCode. The
     * event type is keydown in both cases; str and keyDown appear only in the log.
     */
    public static void notifyKeyEvent(String str, int keyCode, boolean keyDown) {
        LogUtils.debug(TAG, "notifyKeyEvent('" + str + "', " + keyCode + ", " + keyDown + ")");
        if (mWebView != null) {
            mWebView.loadUrl("javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode=" + keyCode + ";e.which=" + keyCode + ";document.body.dispatchEvent(e);})()");
        }
    }


    /**
     * Scales both corner points into page coordinates and passes them to the page's onFling as a
     * JSON string.
     */
    public static void nofityFlingEvent(JSFlingParam jsFlingParam) {
        int x1 = jsFlingParam.x1;
        int y1 = jsFlingParam.y1;
        int x2 = jsFlingParam.x2;
        int y2 = jsFlingParam.y2;
        // Page-to-view ratio, applied to both axes
        float scale = 1;
        if (mViewSize != null && mPageSize != null) {
            // A zero view width or height leaves scale at 1. Example: view 960 wide and page 1920
            // wide give scale 2.0, so (100, 50) becomes (200, 100).
            if (mViewSize.x > 0 && mViewSize.y > 0) {
                scale = (float) mPageSize.x / mViewSize.x;

            }
        }
        // The int cast truncates, so 10 at scale 1.5 becomes 15 and 3 becomes 4.
        x1 = (int) (x1 * scale);
        x2 = (int) (x2 * scale);
        y1 = (int) (y1 * scale);
        y2 = (int) (y2 * scale);

        String str = "{\"type\":" + jsFlingParam.type +
                ",\"x1\":" + x1 +
                ",\"y1\":" + y1 +
                ",\"x2\":" + x2 +
                ",\"y2\":" + y2 +
                "}";

        String loadUrl = "javascript:onFling('" + str + "')";
        LogUtils.debug(TAG, "nofityFlingEvent(" + jsFlingParam + "), " + loadUrl);
        if (mWebView != null) {
            mWebView.loadUrl(loadUrl);
        }
    }

    /**
     * Input that StringUtils.isNull reports becomes "0". CR and LF are removed, so "a\r\nb"
     * becomes "ab" and no line break reaches the JavaScript string literal.
     */
    private static String safeJSCallBackParam(String str) {
        if (StringUtils.isNull(str)) {
            str = "0";
        }
        return str.replaceAll("\r|\n", "");
    }

    private static String createJSCBParam(JSCallBackParam jsCBParam) {
        // Builds a fresh object so the caller's param fields keep their raw values.
        JSCallBackParam cleanParam = new JSCallBackParam();
        cleanParam.type = jsCBParam.type;
        cleanParam.id = jsCBParam.id;
        cleanParam.param1 = safeJSCallBackParam(jsCBParam.param1);
        cleanParam.param2 = safeJSCallBackParam(jsCBParam.param2);
        cleanParam.param3 = safeJSCallBackParam(jsCBParam.param3);
        cleanParam.param4 = safeJSCallBackParam(jsCBParam.param4);
        String jsonStr = JsonUtils.ObjToJson(cleanParam);
        LogUtils.debug(TAG, "crateJSCBParam2 : " + jsonStr);
        return jsonStr;
    }

    static void onBesTVEvent(JSCallBackParam jsParam) {
        LogUtils.debug(TAG, "enter onBesTVEvent : param = " + jsParam);
        // Escape for embedding in a single-quoted JavaScript string literal
        String jsonArg = createJSCBParam(jsParam).replace("\\", "\\\\").replace("'", "\\'");
        final String loadUrl = "javascript:onBesTVEvent('" + jsonArg + "')";
        // The JSON is built and escaped before this check, so that work is done even when the
        // event is dropped.
        if (!mbJsOn) {
            LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.");
            return;
        }
        try {
            LogUtils.debug(TAG, "    loadUrl : " + loadUrl);
            // Records the latest command. Each call overwrites it.
            runCmd = loadUrl;
            if (mWebView != null) {
                // Posting moves the loadUrl call onto the WebView's thread, because events may
                // arrive from other threads.
                mWebView.post(new Runnable() {
                    // Holds this call's own command, so a later event that overwrites runCmd
                    // before this one runs cannot replace the queued command.
                    String mCmd = loadUrl;

                    @Override
                    public void run() {
                        // Checked again because the WebView may have been cleared between posting
                        // and running.
                        if (mWebView != null) {
                            mWebView.loadUrl(mCmd);
                        }
                    }
                });
            }

        } catch (Throwable e) {
            LogUtils.debug(TAG, "leave onBesTVEvent : exception happened, " + e);
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave onBesTVEvent");
    }

    public static void notifyAuthEvent(JSCallBackParam jsParam) {
        // These notifiers overwrite type and id on the caller's object before sending it.
        jsParam.type = 3;
        jsParam.id = 1;
        onBesTVEvent(jsParam);
    }

    public static void notifyOrderEvent(JSCallBackParam jsParam) {
        jsParam.type = 3;
        jsParam.id = 11;
        onBesTVEvent(jsParam);
    }

    public static void notifyUnsubscribeEvent(JSCallBackParam jsParam) {
        jsParam.type = 3;
        jsParam.id = 31;
        onBesTVEvent(jsParam);
    }

    public static void notifyPlayerEvent(JSCallBackParam jsParam) {
        jsParam.type = 2;
        jsParam.id = 6;
        onBesTVEvent(jsParam);
    }

    public static void notifyVoiceEvent(int ndcommand, String professional, String params) {
        LogUtils.debug(TAG, "notifyVoiceEvent : " + ndcommand + " : " + professional + " : " + params);
        JSCallBackParam jsParam = new JSCallBackParam();
        jsParam.type = 11;
        // The voice command number travels as the event id.
        jsParam.id = ndcommand;
        jsParam.param1 = professional;
        jsParam.param2 = params;
        onBesTVEvent(jsParam);
    }

    public static void notifyInfoEvent(String action) {
        LogUtils.debug(TAG, "notifyVoiceEvent  action :" + action);
        JSCallBackParam jsParam = new JSCallBackParam();
        jsParam.type = 21;
        jsParam.id = 1;
        jsParam.param1 = action;
        onBesTVEvent(jsParam);
    }


}
