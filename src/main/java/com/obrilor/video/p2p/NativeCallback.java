package com.obrilor.video.p2p;

import android.content.Context;

/**
 * The native library's callbacks into Java; init readies the CallBackManager they report to,
 * before the service is activated.
 */
public class NativeCallback {
    private static final NativeCallback INSTANCE = new NativeCallback();
    private Context mContext;

    public static NativeCallback getIntance(Context context) {
        INSTANCE.mContext = context;
        return INSTANCE;
    }

    public void init() {
        CallBackManager.getIntance(mContext);
    }
}
