/*
 * Hands each load-progress value that WebView reports to a single listener, which setProgListener
 * replaces; setting null silences it.
 */
package com.lanvezo.ott.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's load progress (0..100) on to a listener.
 */
public class BesTVWebChromeClient extends WebChromeClient {

    public interface BesTVWebChromeClientProgListener {
        void onWebChromeClientProg(int newProgress);
    }

    private BesTVWebChromeClientProgListener mProgListener;

    public void setProgListener(BesTVWebChromeClientProgListener listener) {
        mProgListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Without a listener, the progress only reaches the base class.
        if (mProgListener != null) {
            mProgListener.onWebChromeClientProg(newProgress);
        }
    }
}
