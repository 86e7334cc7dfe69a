package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's player, on android.media.MediaPlayer. It plays one URL at a time into a SurfaceView:
 * setPlayUrl, then play; the surface may become valid before or after play. State changes are
 * sent to the IBesTVMPEventListener as events (see BesTVMediaPlayerEvent), and a "playing" event
 * with duration and position is repeated every second while playing.
 * It also holds the process-wide proxy type that new players are built with: 1 once the
 * application has started the local MediaProxyService, 0 otherwise.
 */
public class BesTVMediaPlayer implements SurfaceHolder.Callback {

    private static final String TAG = "BesTVMediaPlayer";

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_END = 6;
    public static final int STATE_ERROR = 9;

    private static final int PLAYING_EVENT_INTERVAL_MSEC = 1000;

    private static volatile int sProxyType = 0;

    private Context mContext;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mPlayer;
    private String mUrl;
    private boolean mIsLive;
    private Map<String, String> mHeaders;
    private int mBookMark;
    private int mState = STATE_IDLE;
    private boolean mPrepared;
    private boolean mBuffering;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IBesTVMPEventListener mEventListener;
    private IPreparedListener mPreparedListener;
    private ISeekCompleteListener mSeekCompleteListener;
    private IBufferingListener mBufferingListener;
    private ICompletionListener mCompletionListener;

    private final Runnable mPlayingTicker = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PLAYING) {
                notifyState(STATE_PLAYING);
                mHandler.postDelayed(this, PLAYING_EVENT_INTERVAL_MSEC);
            }
        }
    };

    public static void setProxyType(int proxyType) {
        sProxyType = proxyType;
    }

    public static int getProxyType() {
        return sProxyType;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setEventListener(IBesTVMPEventListener listener) {
        mEventListener = listener;
    }

    public void setOnPreparedListener(IPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(ISeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnBufferingListener(IBufferingListener listener) {
        mBufferingListener = listener;
    }

    public void setOnCompletionListener(ICompletionListener listener) {
        mCompletionListener = listener;
    }

    /**
     * The video goes to this view's surface as soon as it is valid.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        mSurfaceView = surfaceView;
        mSurfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
        if (mSurfaceHolder != null) {
            mSurfaceHolder.addCallback(this);
            attachDisplay();
        }
    }

    public int setPlayUrl(String url, boolean isLive) {
        return setPlayUrl(url, null, isLive);
    }

    /**
     * Header keys starting with "BesTV_" are options of the player and are not sent with the
     * request. Any player already open for an earlier URL is closed.
     */
    public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        LogUtils.debug(TAG, "[setPlayUrl] " + url + " | live " + isLive);
        close();
        mUrl = url;
        mIsLive = isLive;
        mHeaders = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && !entry.getKey().startsWith("BesTV_")) {
                    mHeaders.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return 0;
    }

    /**
     * Where a VOD starts, in ms; live sources ignore it.
     */
    public void setBookMark(int bookMarkMsec) {
        mBookMark = bookMarkMsec;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isLive() {
        return mIsLive;
    }

    /**
     * Opens the URL set last and starts it once prepared; a paused player is resumed instead.
     */
    public void play() {
        if (mPlayer != null) {
            if (mState == STATE_PAUSED) {
                unpause();
            }
            return;
        }
        if (mUrl == null || mContext == null) {
            LogUtils.error(TAG, "[play] no url or context");
            notifyError(1, 0);
            return;
        }
        mPlayer = new MediaPlayer();
        mPrepared = false;
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlayerPrepared(mp);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.debug(TAG, "[onCompletion]");
                setState(STATE_END);
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.error(TAG, "[onError] " + what + " | " + extra);
                notifyError(what, extra);
                return true;
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onPlayerInfo(what);
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekComplete();
                }
            }
        });
        try {
            mPlayer.setDataSource(mContext, Uri.parse(mUrl), mHeaders);
            attachDisplay();
            setState(STATE_PREPARING);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.error(TAG, "[play] " + e);
            notifyError(1, -1004);
        }
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        LogUtils.debug(TAG, "[onPrepared] duration " + mp.getDuration());
        mPrepared = true;
        if (!mIsLive && mBookMark > 0) {
            mp.seekTo(mBookMark);
        }
        mp.start();
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared();
        }
        setState(STATE_PLAYING);
    }

    private boolean onPlayerInfo(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mBuffering = true;
                if (mBufferingListener != null) {
                    mBufferingListener.onBufferingStart();
                }
                setState(STATE_BUFFERING);
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mBuffering = false;
                if (mBufferingListener != null) {
                    mBufferingListener.onBufferingEnd();
                }
                setState(isPlayingNow() ? STATE_PLAYING : STATE_PAUSED);
                return true;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                notifyState(STATE_PLAYING);
                return true;
            default:
                return false;
        }
    }

    public void pause() {
        if (mPlayer != null && mPrepared && isPlayingNow()) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void unpause() {
        if (mPlayer != null && mPrepared && mState == STATE_PAUSED) {
            mPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /**
     * Stops playback; the source stays set, so play opens it again.
     */
    public void stop() {
        if (mPlayer != null) {
            mBookMark = mIsLive ? 0 : getCurrentTime();
            releasePlayer();
            setState(STATE_END);
        }
    }

    /**
     * Stops and forgets the source.
     */
    public void close() {
        releasePlayer();
        mUrl = null;
        mBookMark = 0;
        mState = STATE_IDLE;
    }

    /**
     * Releases the player and the surface; the object is not used afterwards.
     */
    public void release() {
        close();
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        mSurfaceHolder = null;
        mSurfaceView = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mPlayingTicker);
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            mPlayer = null;
            mPrepared = false;
            mBuffering = false;
            try {
                player.reset();
            } catch (Exception e) {
                LogUtils.error(TAG, "[releasePlayer] " + e);
            }
            player.release();
        }
    }

    /**
     * Asynchronous; the ISeekCompleteListener is told when it is done.
     */
    public void setSeekTimeAsync(int timeInMs) {
        if (mPlayer != null && mPrepared && !mIsLive) {
            mPlayer.seekTo(timeInMs);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING || mState == STATE_BUFFERING;
    }

    private boolean isPlayingNow() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPrepared() {
        return mPlayer != null && mPrepared;
    }

    public int getPlayState() {
        return mState;
    }

    /**
     * Duration in ms; 0 before prepared and for live sources.
     */
    public int getTotalTime() {
        if (mPlayer == null || !mPrepared || mIsLive) {
            return 0;
        }
        return Math.max(mPlayer.getDuration(), 0);
    }

    public int getCurrentTime() {
        if (mPlayer == null || !mPrepared) {
            return 0;
        }
        return Math.max(mPlayer.getCurrentPosition(), 0);
    }

    /**
     * This player plays no ad clips of its own.
     */
    public boolean ifAD() {
        return false;
    }

    public ArrayList<String> getAdList() {
        return new ArrayList<>();
    }

    private void attachDisplay() {
        if (mPlayer != null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
                && mSurfaceHolder.getSurface().isValid()) {
            mPlayer.setDisplay(mSurfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    private void setState(int state) {
        mState = state;
        notifyState(state);
        mHandler.removeCallbacks(mPlayingTicker);
        if (state == STATE_PLAYING) {
            mHandler.postDelayed(mPlayingTicker, PLAYING_EVENT_INTERVAL_MSEC);
        }
    }

    private void notifyError(int what, int extra) {
        releasePlayer();
        mState = STATE_ERROR;
        IBesTVMPEventListener.BesTVMediaPlayerEvent event = newEvent(STATE_ERROR);
        event.setParam4(what);
        event.setParam5(extra);
        dispatch(event);
    }

    private void notifyState(int state) {
        IBesTVMPEventListener.BesTVMediaPlayerEvent event = newEvent(state);
        if (state == STATE_PLAYING) {
            event.setParam4(getTotalTime());
            event.setParam5(getCurrentTime());
        }
        dispatch(event);
    }

    private IBesTVMPEventListener.BesTVMediaPlayerEvent newEvent(int state) {
        IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
        event.setParam1(2);
        event.setParam2(6);
        event.setParam3(state);
        event.setParam9(mUrl);
        return event;
    }

    private void dispatch(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
        IBesTVMPEventListener listener = mEventListener;
        if (listener != null) {
            listener.onBesTVMediaPlayerEvent(event);
        }
    }
}
