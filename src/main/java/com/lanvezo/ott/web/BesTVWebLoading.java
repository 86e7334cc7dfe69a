package com.lanvezo.ott.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The loading view over a web page: visible while the page loads, gone once it reaches 100.
 */
public class BesTVWebLoading extends FrameLayout implements BesTVWebChromeClient.BesTVWebChromeClientProgListener {

    public BesTVWebLoading(Context context) {
        super(context);
    }

    public BesTVWebLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWebChromeClientProg(int newProgress) {
        setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
