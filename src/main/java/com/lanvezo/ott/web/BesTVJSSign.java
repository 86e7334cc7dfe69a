package com.lanvezo.ott.web;

import android.content.Context;

/**
 * Bridge of the sign-in (user centre) page, JS name "BesTVSign".
 */
public class BesTVJSSign {
    private final Context mContext;

    public BesTVJSSign(Context context) {
        mContext = context;
    }
}
