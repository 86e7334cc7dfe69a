package com.lanvezo.ott.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVWebViewClient extends WebViewClient {
    private static final String TAG = "BesTVWebViewClient";

 // Internal Status of WebViewClinet
    public static final int WEB_VIEW_CLIENT_STATUS_IDLE = 0;
    public static final int WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK = 1;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADING = 2;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADED = 3;
    public static final int WEB_VIEW_CLIENT_STATUS_ERR = 255;

    public String mCurPage = null; // The url of the page currently loading.

    // Callback Listener for external invoking.
    public BesTVWebViewClientStatusListener mStatusListener = null; // Status listener
    public int mStatus = WEB_VIEW_CLIENT_STATUS_IDLE; // Current status.

 // Interface for receiving status event
    public interface BesTVWebViewClientStatusListener {
        public void onWebViewClientStatus(String url, int status, int errorCode);
    }

    // Set status listener
    public void setStatusListener(BesTVWebViewClientStatusListener listener) {
        mStatusListener = listener;
    }

    //Status listener notification
    public void reportError(String url) {
        if (null != mStatusListener) {
            mStatusListener.onWebViewClientStatus(url, WEB_VIEW_CLIENT_STATUS_ERR, -1);
        }
    }

    // Status listener notification
    public void reportStatus(String url, int status, int err) {
        if (null != mStatusListener) {
            mStatusListener.onWebViewClientStatus(url, status, err);
        }
    }

    // Override callback listener, prepare at loading first begin
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        
    // Dive to check if net is enabled.
        mStatus = WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK; // Report "check net work" in advance.
        reportStatus(url, mStatus, 0);
        if (!HttpUtils.isNetConnected(view.getContext())) {
            mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
            // Report the error and stop loading.
            reportStatus(url, mStatus, -1);
            view.stopLoading();
        } else {
        // Report begin loading in fact.
            super.onPageStarted(view, url, favicon);
            mCurPage = url;
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;
            LogUtils.debug(TAG, "onPageStarted(" + view + ", " + url + ")");
            reportStatus(url, mStatus, 0);
        }

    }

    // Override callback listener
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.debug(TAG, "onPageFinished(" + view + ", " + url + "), status is " + mStatus);
        if (WEB_VIEW_CLIENT_STATUS_ERR == mStatus) {
        // Error has been reported by WebView, no need to report out again.
            return;
        } else if (null != mCurPage && mCurPage.equals(url)) {
            // Just report loaded if target url equals current page url.
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADED;
            reportStatus(url, mStatus, 0);
        } else {
            // Just report loading status for other urls.
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;
            reportStatus(url, mStatus, 0);
        }

    }
    
/*
 * Override callback listener : error code definitions from Android_WebViewClient
 * ERROR_UNKNOWN
 *        Generic error.
 * ERROR_HOST_LOOKUP
 *        Server or proxy hostname lookup failed.
 * ERROR_UNSUPPORTED_AUTH_SCHEME
 *        Unsupported authentication scheme (not basic or digest).
 * ERROR_AUTHENTICATION
 *        User authentication failed on server.
 * ERROR_PROXY_AUTHENTICATION
 *        User authentication failed on proxy.
 * ERROR_CONNECT
 *        Failed to connect to the server.
 * ERROR_IO
 *        Failed to read or write to the server.
 * ERROR_TIMEOUT
 *        Connection timed out.
 * ERROR_REDIRECT_LOOP
 *        Too many redirects.
 * ERROR_UNSUPPORTED_SCHEME
 *        Unsupported URI scheme.
 * ERROR_FAILED_SSL_HANDSHAKE
 *        Failed to perform SSL handshake.
*/
    // Override callback listener
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        
        view.stopLoading();
        view.clearView();
        LogUtils.debug(TAG, "onReceivedError("+view+", "+errorCode+", "+description+", "+failingUrl+")");
        mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
        // Report to mStatusListener incidentally...
        if (null != mStatusListener) {
            mStatusListener.onWebViewClientStatus(failingUrl, mStatus, errorCode);
        }

    }

    // Override callback listener
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.debug(TAG, "onReceivedSslError : SSL error = " + error);
        handler.cancel();
    }

    // Override callback listener
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.debug(TAG, "shouldOverrideUrlLoading : url = " + url);
      
        if(!StringUtils.isNotNull(url) || !url.startsWith("tel:")){
          view.loadUrl(url);
        }
        return true;
    }
}
