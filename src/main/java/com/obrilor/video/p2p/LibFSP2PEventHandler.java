package com.obrilor.video.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the native library's events (postEventFromNative) on the given looper.
 */
public class LibFSP2PEventHandler extends Handler {
    private final Context mContext;

    public LibFSP2PEventHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
    }
}
