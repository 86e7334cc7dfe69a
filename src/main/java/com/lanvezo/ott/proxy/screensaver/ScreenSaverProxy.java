/*
 * Forwards screen-saver hooks to a content provider and relays its change notifications to
 * Observers. init must come first: it keeps the application context, registers one ContentObserver
 * on the provider URI, then calls "init"; any hook before it is logged and dropped. The activity
 * in front is held weakly, so the proxy does not keep a closed page alive, and mPaused is local
 * state that onActivityShow resets.
 */
package com.lanvezo.ott.proxy.screensaver;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.intf.IScreenSaver;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Observable;

/**
 * Client of ScreenSaverProvider (authority com.lanvezo.ott.child.gw.provider.screensaver): each
 * hook is forwarded as a provider call, and the activity in front is kept here for the provider to
 * ask back. Observers are told Boolean.TRUE when the screen saver shows and Boolean.FALSE when it
 * is dismissed (provider paths "show" and "dismiss").
 */
public class ScreenSaverProxy extends Observable implements IScreenSaver {

    private static final String TAG = "ScreenSaverProxy";
    private static final Uri SCREEN_SAVER_URI = Uri.parse("content://com.lanvezo.ott.child.gw.provider.screensaver");

    private static ScreenSaverProxy mInstance = null;
    private Context mCT = null;
    private WeakReference<Activity> mActivityRef = null;
    private boolean mPaused = false;
    private ContentObserver mObserver = null;

    private ScreenSaverProxy() {
    }

    public static synchronized ScreenSaverProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenSaverProxy();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        mCT = context.getApplicationContext();
        // The observer is made and registered only on the first init, however often init is
        // called.
        if (mObserver == null) {
            // The main-looper Handler makes onChange, and so every Observer, run on the main
            // thread.
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // Any change whose last path segment is not "show", a null uri included,
                    // counts as a dismiss: ".../show" gives true, ".../dismiss" gives false.
                    boolean show = uri != null && "show".equals(uri.getLastPathSegment());
                    LogUtils.debug(TAG, "screen saver " + (show ? "show" : "dismiss"));
                    // Observable.notifyObservers does nothing unless setChanged was called first.
                    setChanged();
                    notifyObservers(show);
                }
            };
            // notifyForDescendants is true so that changes on the child paths such as "/show"
            // reach the observer.
            mCT.getContentResolver().registerContentObserver(SCREEN_SAVER_URI, true, mObserver);
        }
        call("init");
    }

    @Override
    public void uninit() {
        call("uninit");
    }

    /**
     * Paused state belongs to the page: showing a page clears it.
     */
    @Override
    public void onActivityShow(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
        mPaused = false;
        call("onActivityShow");
    }

    @Override
    public void onActivityHide(Activity activity) {
        // Clears only when the hidden page is the current one, so a late hide of an earlier page
        // does not drop a page shown after it.
        if (getCurrentActivity() == activity) {
            mActivityRef = null;
        }
        call("onActivityHide");
    }

    @Override
    public void onUserIntraction() {
        call("onUserInteraction");
    }

    @Override
    public void pauseOnThisPage() {
        mPaused = true;
        call("pauseOnThisPage");
    }

    @Override
    public void unpauseOnThisPage() {
        mPaused = false;
        call("unpauseOnThisPage");
    }

    public boolean isPausedOnThisPage() {
        return mPaused;
    }

    @Override
    public Activity getCurrentActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    /**
     * Calls the provider method with no argument or extras; any exception is logged and swallowed,
     * so the hooks return normally when the provider cannot be reached.
     */
    private void call(String method) {
        if (mCT == null) {
            LogUtils.warn(TAG, "call " + method + " before init");
            return;
        }
        try {
            mCT.getContentResolver().call(SCREEN_SAVER_URI, method, null, null);
        } catch (Exception e) {
            LogUtils.warn(TAG, "call method=" + method, new Object[]{e.toString()});
            e.printStackTrace();
        }
    }
}
