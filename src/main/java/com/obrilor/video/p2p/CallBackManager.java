/*
 * A single shared holder, made on the first getIntance call, keeps the hello listener, which takes
 * an error code and returns an int, and the event listener; each setter replaces the listener set
 * before it.
 */
package com.obrilor.video.p2p;

import android.content.Context;

/**
 * Holds the listeners for the native library's callbacks: its hello, and the events passed on.
 */
public class CallBackManager {
    private static CallBackManager sInstance;
    private final Context mContext;
    private OnHelloCallbackListener mOnHelloCallbackListener;
    private PostP2PEventListener mPostEventListener;

    public interface OnHelloCallbackListener {
        int helloCallback(int errorCode);
    }

    private CallBackManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that first calls racing on two threads still build one instance; any context
     * passed after the first call is ignored.
     */
    public static synchronized CallBackManager getIntance(Context context) {
        if (sInstance == null) {
            sInstance = new CallBackManager(context);
        }
        return sInstance;
    }

    public void setOnHelloCallbackListener(OnHelloCallbackListener listener) {
        mOnHelloCallbackListener = listener;
    }

    public void setPostEventListener(PostP2PEventListener listener) {
        mPostEventListener = listener;
    }
}
