/*
 * Shows one ProgressDialog while the reported progress is below 100 and dismisses it at 100 or
 * above. The isShowing checks keep repeated values from showing or dismissing it twice.
 */
package com.lanvezo.ott.web;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The default load-progress listener of BesTVWebView: a spinner shown while a page loads, gone at
 * 100.
 */
public class BesTVWebProgressDialog implements BesTVWebChromeClient.BesTVWebChromeClientProgListener {
    private final ProgressDialog mDialog;

    public BesTVWebProgressDialog(Context context) {
        mDialog = new ProgressDialog(context);
        // The user can cancel the spinner with the back key; the next value below 100 shows it
        // again.
        mDialog.setCancelable(true);
    }

    @Override
    public void onWebChromeClientProg(int newProgress) {
        try {
            if (newProgress < 100) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            } else if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
