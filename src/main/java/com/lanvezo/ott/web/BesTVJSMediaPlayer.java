/*
 * Runs one native player at a time for the page. initMediaPlayer must supply the surface, context
 * and sizes before play. Script calls arrive off the main thread, and each control call is posted
 * to the main looper, so the calls run in the order the page made them. The two getters instead
 * answer on the caller's thread and share the object lock with release. destroy posts a stop and
 * at once drops the surface and callback, so a play that is still queued does nothing and queued
 * events are dropped.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Media player of a page (JS names "MediaPlayer", "BesTVMediaPlayer"): plays a url with the app's
 * player (BesTVMediaPlayer) on the surface under the page, in a window the page gives in page
 * pixels (scaled to the view). The player's state changes go to the callback, on the main thread,
 * as its event's (state, param4, param5): 3 playing (total and position in ms, from the prepared
 * source on), 6 ended, 9 error (what, extra). Every player call runs on the main thread.
 */
public class BesTVJSMediaPlayer {
    private static final String TAG = "BesTVJSMediaPlayer";

    public interface JsMediaPlayerCallback {
        void onJsMediaPlayerEvent(int state, int param4, int param5);
    }

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private JsMediaPlayerCallback mCallback;
    private SurfaceView mSurfaceView;
    /**
     * The view size and page size set only the video window's scale. When either is null, or the
     * page width is 0, the scale stays 1.
     */
    private Point mViewSize;
    private Point mPageSize;
    private Context mContext;
    private BesTVMediaPlayer mPlayer;

    public void setJsMediaPlayerCallback(JsMediaPlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * If play runs before this, it only releases any old player and returns, because there is no
     * surface.
     */
    public void initMediaPlayer(Context context, SurfaceView sv, Point viewSize, Point pageSize) {
        mContext = context;
        mSurfaceView = sv;
        mViewSize = viewSize;
        mPageSize = pageSize;
    }

    @JavascriptInterface
    public void play(final String url) {
        LogUtils.debug(TAG, "play " + url);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Releasing first means a new url replaces the current player instead of running
                // beside it.
                release();
                if (mSurfaceView == null) {
                    return;
                }
                mPlayer = new BesTVMediaPlayer();
                mPlayer.setContext(mContext);
                mPlayer.setSurfaceView(mSurfaceView);
                mPlayer.setEventListener(new IBesTVMPEventListener() {
                    @Override
                    public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
                        if (event.getParam2() == 6) { // a state change
                            notifyEvent(event.getParam3(), event.getParam4(), event.getParam5());
                        }
                    }
                });
                // A nonzero result counts as failure. The player is released, and the page gets an
                // error state with what -1 and extra 0.
                if (mPlayer.setPlayUrl(url) != 0) {
                    LogUtils.error(TAG, "fail to play " + url);
                    release();
                    // notifyEvent posts again, so the callback runs after this runnable has
                    // finished.
                    notifyEvent(BesTVMediaPlayer.STATE_ERROR, -1, 0);
                    return;
                }
                mPlayer.play();
            }
        });
    }

    @JavascriptInterface
    public void pause() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }
        });
    }

    @JavascriptInterface
    public void resume() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.unpause();
                }
            }
        });
    }

    @JavascriptInterface
    public void seekTo(final int msec) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.setSeekTimeAsync(msec);
                }
            }
        });
    }

    /**
     * Milliseconds played, 0 with no player.
     */
    @JavascriptInterface
    public synchronized int getCurrentPosition() {
        // The method is synchronized like release, so a player that is being released is never
        // queried. A missing player gives 0.
        BesTVMediaPlayer player = mPlayer;
        return player == null ? 0 : player.getCurrentTime();
    }

    @JavascriptInterface
    public synchronized int getDuration() {
        BesTVMediaPlayer player = mPlayer;
        // A negative total time is clamped to 0.
        return player == null ? 0 : Math.max(player.getTotalTime(), 0);
    }

    /**
     * Places the video window; x, y, width and height are in page pixels.
     */
    @JavascriptInterface
    public void setVideoWindow(final int x, final int y, final int width, final int height) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only margin-based layout params can place the window. With any other kind, or no
                // surface, the call is ignored.
                if (mSurfaceView == null || !(mSurfaceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    return;
                }
                float scale = 1;
                if (mViewSize != null && mPageSize != null && mPageSize.x > 0) {
                    // Example: a 1920-pixel-wide view and a 1280-pixel-wide page give a scale of
                    // 1.5, so x 100 becomes a left margin of 150. The int casts truncate.
                    scale = (float) mViewSize.x / mPageSize.x;
                }
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSurfaceView.getLayoutParams();
                lp.leftMargin = (int) (x * scale);
                lp.topMargin = (int) (y * scale);
                lp.width = (int) (width * scale);
                lp.height = (int) (height * scale);
                mSurfaceView.setLayoutParams(lp);
            }
        });
    }

    @JavascriptInterface
    public void stop() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    public void destroy() {
        // stop only posts the release. The surface and callback below are cleared at once, ahead
        // of anything still queued.
        stop();
        mSurfaceView = null;
        mCallback = null;
    }

    private synchronized void release() {
        if (mPlayer != null) {
            // The listener is detached, the player stopped and released, and the reference
            // cleared, so afterwards the getters return 0.
            mPlayer.setEventListener(null);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void notifyEvent(final int state, final int param4, final int param5) {
        LogUtils.debug(TAG, "event " + state + ", " + param4 + ", " + param5);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is checked when the post runs, so events queued before destroy are
                // dropped once it has cleared the callback.
                if (mCallback != null) {
                    mCallback.onJsMediaPlayerEvent(state, param4, param5);
                }
            }
        });
    }
}
