package com.lanvezo.ott.web;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Media player of a page (JS names "MediaPlayer", "BesTVMediaPlayer"): plays a url on the surface
 * under the page, in a window the page gives in page pixels (scaled to the view). Player events go
 * to the callback as (type, arg1, arg2): EVENT_PREPARED, EVENT_COMPLETED, EVENT_ERROR (what,
 * extra). Every player call runs on the main thread.
 */
public class BesTVJSMediaPlayer {
    private static final String TAG = "BesTVJSMediaPlayer";

    public static final int EVENT_PREPARED = 1;
    public static final int EVENT_COMPLETED = 2;
    public static final int EVENT_ERROR = 3;

    public interface JsMediaPlayerCallback {
        void onJsMediaPlayerEvent(int eventType, int eventArg1, int eventArg2);
    }

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private JsMediaPlayerCallback mCallback;
    private SurfaceView mSurfaceView;
    private Point mViewSize;
    private Point mPageSize;
    private MediaPlayer mPlayer;

    public void setJsMediaPlayerCallback(JsMediaPlayerCallback callback) {
        mCallback = callback;
    }

    public void initMediaPlayer(Context context, SurfaceView sv, Point viewSize, Point pageSize) {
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
                release();
                if (mSurfaceView == null) {
                    return;
                }
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDisplay(mSurfaceView.getHolder());
                    mPlayer.setDataSource(url);
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            notifyEvent(EVENT_PREPARED, 0, 0);
                        }
                    });
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            notifyEvent(EVENT_COMPLETED, 0, 0);
                        }
                    });
                    mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            notifyEvent(EVENT_ERROR, what, extra);
                            return true;
                        }
                    });
                    mPlayer.prepareAsync();
                } catch (Throwable e) {
                    LogUtils.error(TAG, "fail to play " + url + ", because of " + e);
                    release();
                    notifyEvent(EVENT_ERROR, -1, 0);
                }
            }
        });
    }

    @JavascriptInterface
    public void pause() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null && mPlayer.isPlaying()) {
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
                if (mPlayer != null && !mPlayer.isPlaying()) {
                    mPlayer.start();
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
                    mPlayer.seekTo(msec);
                }
            }
        });
    }

    /**
     * Milliseconds played, 0 with no player.
     */
    @JavascriptInterface
    public int getCurrentPosition() {
        MediaPlayer player = mPlayer;
        try {
            return player == null ? 0 : player.getCurrentPosition();
        } catch (Throwable e) {
            return 0;
        }
    }

    @JavascriptInterface
    public int getDuration() {
        MediaPlayer player = mPlayer;
        try {
            return player == null ? 0 : player.getDuration();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Places the video window; x, y, width and height are in page pixels.
     */
    @JavascriptInterface
    public void setVideoWindow(final int x, final int y, final int width, final int height) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceView == null || !(mSurfaceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    return;
                }
                float scale = 1;
                if (mViewSize != null && mPageSize != null && mPageSize.x > 0) {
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
        stop();
        mSurfaceView = null;
        mCallback = null;
    }

    private void release() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Throwable e) {
                // not started yet
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void notifyEvent(int type, int arg1, int arg2) {
        LogUtils.debug(TAG, "event " + type + ", " + arg1 + ", " + arg2);
        if (mCallback != null) {
            mCallback.onJsMediaPlayerEvent(type, arg1, arg2);
        }
    }
}
