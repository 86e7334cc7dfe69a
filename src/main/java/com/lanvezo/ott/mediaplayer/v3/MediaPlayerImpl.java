/*
 * Wraps one android.media.MediaPlayer per source. setPlayUrlMP stores the url and filtered
 * headers. open, reached from preLoadMP or playMP, builds the MediaPlayer, wires its listeners to
 * OnEventListenerMP and starts prepareAsync. onPlayerPrepared then seeks to the bookmark and
 * starts playback if play was asked for. mPrepared gates the control calls, so pause, unpause,
 * seek and the time getters do nothing or return 0 until then. The display is attached once a
 * MediaPlayer and a valid surface both exist, from whichever of open, setSurfaceHolderMP or
 * surfaceCreated comes last. releaseMP drops the MediaPlayer, pending posts and the surface
 * callback, after which the object can open again.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lanvezo.ott.mediaplayer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine on android.media.MediaPlayer: one source into a SurfaceView, whose surface may become
 * valid before or after play. MediaPlayer's reports go to the adapter as they are (eventType 0); a
 * source that cannot be opened is reported as an error afterwards, on the main thread, as the
 * MediaPlayer reports its own.
 */
public class MediaPlayerImpl implements IBesTVMediaPlayer, SurfaceHolder.Callback {

    private static final String TAG = "MediaPlayerImpl";

    private Context mContext;
    private OnEventListenerMP mListener;
    /**
     * Null until open and again after releaseMP. open returns early while it is set, so a second
     * preLoadMP or playMP never builds another MediaPlayer.
     */
    private MediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private String mUrl;
    /**
     * Rebuilt by each setPlayUrlMP and read only at the next open.
     */
    private Map<String, String> mHeaders;
    private boolean mIsLive;
    /**
     * Start position in ms, applied on prepare for non-live sources only; 0 or less starts from
     * the beginning.
     */
    private int mBookMark;
    /**
     * Set in onPlayerPrepared and cleared by open and releaseMP. It guards calls that MediaPlayer
     * rejects before prepare.
     */
    private boolean mPrepared;
    /**
     * Set only by playMP, so a preloaded source starts only if play was asked for. Only releaseMP
     * clears it.
     */
    private boolean mStartWhenPrepared;
    /**
     * Last value from onBufferingUpdate. It is not reset by releaseMP or open.
     */
    private int mBufferPercent;
    /**
     * Main-looper handler used for the deferred open error. releaseMP empties its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MediaPlayerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setOnEventListenerMP(OnEventListenerMP listener) {
        mListener = listener;
    }

    /**
     * Header keys starting with "BesTV_" are options of the player and are not sent with the
     * request.
     */
    @Override
    public void setPlayUrlMP(String url, Map<String, String> headers, boolean isLive, boolean isAd) {
        utils.LOGD(TAG, "[setPlayUrlMP] " + url + " | live " + isLive + " | ad " + isAd);
        mUrl = url;
        mIsLive = isLive;
        // A fresh map is built each time, so the caller's map is not kept. Null keys are skipped.
        // Example: {User-Agent: a, BesTV_x: b} keeps only User-Agent.
        mHeaders = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && !entry.getKey().startsWith("BesTV_")) {
                    mHeaders.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public void setBookMark(int bookMark) {
        mBookMark = bookMark;
    }

    @Override
    public void setSurfaceViewMP(SurfaceView view) {
        // Passing the same view again returns early, so its holder callback is not removed and
        // re-added.
        if (view == mSurfaceView) {
            return;
        }
        mSurfaceView = view;
        setSurfaceHolderMP(view == null ? null : view.getHolder());
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder holder) {
        // Unhook from the old holder so its surface events stop reaching this engine.
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        mSurfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(this);
            // An already valid surface is attached now; otherwise surfaceCreated attaches it
            // later.
            attachDisplay();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        setSurfaceHolderMP(holder);
    }

    /** Places the surface view on the rectangle of its parent. */
    @Override
    public void setDisplayRectMP(Rect rect) {
        SurfaceView view = mSurfaceView;
        if (view != null && rect != null) {
            // x and y are relative to the parent. The size goes through the layout params, so a
            // view without params is moved but not resized.
            view.setX(rect.left);
            view.setY(rect.top);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = rect.width();
                params.height = rect.height();
                view.setLayoutParams(params);
            }
        }
    }

    @Override
    public void preLoadMP() {
        // Opens without setting mStartWhenPrepared, so onPlayerPrepared seeks to the bookmark but
        // does not start.
        open();
    }

    @Override
    public void playMP() {
        // Three cases. With no player, open with start requested. When prepared, start unless
        // already playing. When still preparing, for example after preLoadMP, mark it so
        // onPlayerPrepared starts it.
        if (mPlayer == null) {
            mStartWhenPrepared = true;
            open();
        } else if (mPrepared) {
            if (!isPlayingMP()) {
                mPlayer.start();
            }
        } else {
            mStartWhenPrepared = true;
        }
    }

    private void open() {
        if (mPlayer != null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPrepared = false;
        // Kept in a local so the deferred error can tell whether this MediaPlayer is still the
        // current one.
        final MediaPlayer player = mPlayer;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlayerPrepared(mp);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompletion(MediaPlayerImpl.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                utils.LOGE(TAG, "[onError] " + what + " | " + extra);
                // what and extra pass through unchanged with eventType 0. Returning false,
                // including when no listener is set, lets MediaPlayer go on to call its
                // OnCompletionListener, per MediaPlayer's contract.
                return mListener != null && mListener.onError(MediaPlayerImpl.this, 0, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mListener != null && mListener.onInfo(MediaPlayerImpl.this, 0, what, extra);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onSeekComplete(MediaPlayerImpl.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
                if (mListener != null) {
                    mListener.onBufferingUpdate(MediaPlayerImpl.this, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mListener != null) {
                    mListener.onVideoSizeChanged(MediaPlayerImpl.this, width, height);
                }
            }
        });
        try {
            // A bad url or an I/O problem here throws synchronously instead of arriving through
            // onError.
            player.setDataSource(mContext, Uri.parse(mUrl), mHeaders);
            // Attached before prepareAsync so the surface is in place when the first frame is
            // ready.
            attachDisplay();
            player.prepareAsync();
        } catch (Exception e) {
            utils.LOGE(TAG, "[open] " + mUrl + " " + e);
            // Posted, not called at once, so the failure reaches the listener after open returns,
            // like MediaPlayer's own asynchronous errors. It is dropped if the player was released
            // or replaced in the meantime.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == player && mListener != null) {
                        mListener.onError(MediaPlayerImpl.this, 0, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                                MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        mPrepared = true;
        // Example: a VOD with a bookmark of 90000 seeks to 90 s before starting. Live sources
        // ignore the bookmark.
        if (!mIsLive && mBookMark > 0) {
            mp.seekTo(mBookMark);
        }
        if (mStartWhenPrepared) {
            mp.start();
        }
        // The listener is told after the seek and start have been issued.
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    /** Whether the source is prepared (a preloaded engine may be promoted then). */
    public boolean isPrepared() {
        return mPlayer != null && mPrepared;
    }

    @Override
    public void pauseMP() {
        // Pauses only a prepared player that is playing; any other state is left alone.
        if (mPlayer != null && mPrepared && isPlayingMP()) {
            mPlayer.pause();
        }
    }

    @Override
    public void unpauseMP() {
        if (mPlayer != null && mPrepared) {
            // MediaPlayer.start on an already started player is allowed, so no playing check is
            // needed here.
            mPlayer.start();
        }
    }

    @Override
    public void seekToMP(int timeInMs) {
        // Seeks on live sources and on unprepared players are ignored.
        if (mPlayer != null && mPrepared && !mIsLive) {
            mPlayer.seekTo(timeInMs);
        }
    }

    @Override
    public void releaseMP() {
        // Drops a pending open-error post, so no error is reported after release.
        mHandler.removeCallbacksAndMessages(null);
        // Detaching first stops surface callbacks from touching the player being released.
        setSurfaceHolderMP(null);
        mSurfaceView = null;
        MediaPlayer player = mPlayer;
        // Fields are cleared before reset and release, so isPrepared, playMP and the getters see
        // the engine as closed.
        mPlayer = null;
        mPrepared = false;
        mStartWhenPrepared = false;
        if (player != null) {
            // reset can throw in some states; release still runs either way.
            try {
                player.reset();
            } catch (Exception e) {
                utils.LOGE(TAG, "[releaseMP] " + e);
            }
            player.release();
        }
    }

    @Override
    public boolean isPlayingMP() {
        try {
            // isPlaying throws IllegalStateException in some states, which is treated as not
            // playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Duration once prepared, 0 before and for live sources. */
    @Override
    public int getTotalTimeMS() {
        MediaPlayer player = mPlayer;
        if (player == null || !mPrepared || mIsLive) {
            return 0;
        }
        // MediaPlayer.getDuration returns -1 when no duration is available; the result is clamped
        // to 0.
        return Math.max(player.getDuration(), 0);
    }

    @Override
    public int getCurrentTimeMS() {
        MediaPlayer player = mPlayer;
        if (player == null || !mPrepared) {
            return 0;
        }
        return Math.max(player.getCurrentPosition(), 0);
    }

    @Override
    public int getBufferPercent() {
        return mBufferPercent;
    }

    @Override
    public int getServiceDownloadSpeed() {
        return 0;
    }

    private void attachDisplay() {
        // Requires both a MediaPlayer and a valid Surface. When either is missing, nothing happens
        // and surfaceCreated or open retries later.
        if (mPlayer != null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
                && mSurfaceHolder.getSurface().isValid()) {
            mPlayer.setDisplay(mSurfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachDisplay();
    }

    /**
     * A size change needs no action; the MediaPlayer keeps drawing to the same surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the MediaPlayer is detached from it; surfaceCreated reattaches
        // it when a new one appears.
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
