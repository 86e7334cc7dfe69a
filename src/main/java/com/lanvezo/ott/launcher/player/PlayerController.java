/*
 * Each startPlay releases the old player and builds a new one, with this controller as that
 * player's listener. Only the URL and position of the last stopped VOD survive between plays, as
 * the bookmark for the next start of that URL. Callbacks are called through a copy of the list, so
 * a callback may remove itself while it is being called. The try-see limit is kept in two places:
 * seekTo clamps the target, and the playing event pauses playback.
 */
package com.lanvezo.ott.launcher.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Drives one BesTVMediaPlayer for the launcher's smart player: plays the Info set last, keeps the
 * try-see limit (pausing and reporting once playback reaches it), and reports the player's
 * events to the registered callbacks on the main thread.
 */
public class PlayerController implements IBesTVMPEventListener, IPreparedListener, ISeekCompleteListener,
        IBufferingListener, ICompletionListener {
    private static final String TAG = "PlayerController";

    /**
     * What to play. A live source has no duration and cannot seek. Unless fromBeginning is set, a
     * VOD continues where the same URL was stopped last; with mRandomPosition it starts at a
     * random point of its first 80%. mTrySeeTimeSec above 0 limits playback to that many seconds.
     */
    public static class Info {
        public String url;
        public boolean isLive;
        public boolean fromBeginning;
        public boolean mRandomPosition;
        /**
         * Passed to the player together with the URL.
         */
        public Map<String, String> mExtraHeaders;
        public int mTrySeeTimeSec;

        public Info(String url, boolean isLive, boolean fromBeginning) {
            this.url = url;
            this.isLive = isLive;
            this.fromBeginning = fromBeginning;
        }
    }

    public interface Callback {
        void onEnd();

        void onError(int what, int extra);

        void onReachTrySeeTime();

        void onPrepared();

        void onBufferingStart();

        void onBufferingEnd();

        void onSeekComplete();

        void onPlayFirstFrame(int firstFrameCostTimeMSec);

        void onPlayInfoTrack(int playRate, int downloadRate, int curPosition, int duration,
                             boolean ifAd, int adCountDownSecond, ArrayList adList);
    }

    private Context mContext;
    private SurfaceView mSurfaceView;
    private BesTVMediaPlayer mPlayer;
    private Info mInfo;
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startPlay; cleared by stop, by an error event and by completion.
     */
    private boolean mStarted;
    /**
     * Lets onPlayFirstFrame fire once per startPlay.
     */
    private boolean mFirstFrameShown;
    /**
     * Once set, unpause is refused until the next startPlay.
     */
    private boolean mTrySeeReached;
    /**
     * elapsedRealtime at startPlay, the base of the first-frame cost.
     */
    private long mStartPlayTime;
    /**
     * Set only by stop for a VOD; cleared by restartPlay and by completion, so a restarted or
     * finished video starts from 0.
     */
    private String mLastStoppedUrl;
    private int mLastStoppedPosition;

    public PlayerController(Context context) {
        mContext = context;
    }

    public void addCallback(Callback callback) {
        // Null and duplicates are ignored, so each callback is called once per event.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        if (mPlayer != null) {
            mPlayer.setSurfaceView(surfaceView);
        }
    }

    public void setCurrentPlayInfo(Info info) {
        mInfo = info;
    }

    /**
     * Plays the Info set last, replacing whatever plays now.
     */
    public void startPlay() {
        if (mInfo == null) {
            LogUtils.error(TAG, "[startPlay] no play info");
            return;
        }
        LogUtils.debug(TAG, "[startPlay] " + mInfo.url + " | live " + mInfo.isLive + " | fromBeginning " + mInfo.fromBeginning);
        int bookMark = 0;
        // Resuming applies only to a VOD whose URL equals the one last stopped; for example
        // stopping at 42000 ms and then starting the same URL gives bookmark 42000, while a live
        // source or fromBeginning gives 0.
        if (!mInfo.isLive && !mInfo.fromBeginning && mInfo.url != null && mInfo.url.equals(mLastStoppedUrl)) {
            bookMark = mLastStoppedPosition;
        }
        // Releasing the old player here does not record its position; only stop does that.
        releasePlayer();
        mPlayer = new BesTVMediaPlayer();
        mPlayer.setContext(mContext);
        mPlayer.setSurfaceView(mSurfaceView);
        mPlayer.setEventListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnBufferingListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setPlayUrl(mInfo.url, mInfo.mExtraHeaders, mInfo.isLive);
        mPlayer.setBookMark(bookMark);
        mStarted = true;
        mFirstFrameShown = false;
        mTrySeeReached = false;
        mStartPlayTime = SystemClock.elapsedRealtime();
        mPlayer.play();
    }

    /**
     * Plays the current Info again from its beginning.
     */
    public void restartPlay() {
        if (mInfo != null) {
            // Clearing the stopped URL makes the bookmark 0 even without fromBeginning.
            mLastStoppedUrl = null;
            startPlay();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void unpause() {
        if (mPlayer == null) {
            return;
        }
        // Keeps the pause made at the try-see limit; only a new startPlay resets the flag.
        if (mTrySeeReached) {
            LogUtils.debug(TAG, "[unpause] try-see time reached");
            return;
        }
        mPlayer.unpause();
    }

    /**
     * Stops playback and remembers where a VOD stopped, so a later start of the same URL
     * continues there.
     */
    public void stop() {
        // The position is read before the player is released; a live source keeps no position.
        if (mPlayer != null && mInfo != null && !mInfo.isLive) {
            mLastStoppedUrl = mInfo.url;
            mLastStoppedPosition = mPlayer.getCurrentTime();
        }
        releasePlayer();
        mStarted = false;
    }

    public void releaseAll() {
        stop();
        mCallbacks.clear();
        // Drops any player events still queued for the main thread.
        mHandler.removeCallbacksAndMessages(null);
        mSurfaceView = null;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            BesTVMediaPlayer player = mPlayer;
            mPlayer = null;
            player.setEventListener(null);
            player.stop();
            player.release();
            // Also drops queued events of the old player, so they are not delivered while the next
            // one plays.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void seekTo(int msec) {
        if (mPlayer == null) {
            return;
        }
        int trySeeMsec = getTrySeeTimeMsec();
        // A target at or past the limit is set to the limit; with a 360 s limit, seekTo(400000)
        // seeks to 360000.
        if (trySeeMsec > 0 && msec >= trySeeMsec) {
            msec = trySeeMsec;
        }
        mPlayer.setSeekTimeAsync(msec);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayState() == BesTVMediaPlayer.STATE_PLAYING;
    }

    public boolean isPaused() {
        return mPlayer != null && mPlayer.getPlayState() == BesTVMediaPlayer.STATE_PAUSED;
    }

    /**
     * A player exists and has prepared its source.
     */
    public boolean isAvailable() {
        return mPlayer != null && mPlayer.isPrepared();
    }

    /**
     * startPlay was called and playback has not been stopped since.
     */
    public boolean isStarted() {
        return mStarted && mPlayer != null;
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentTime();
    }

    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getTotalTime();
    }

    /**
     * The try-see limit in ms, 0 when there is none.
     */
    public int getTrySeeTimeMsec() {
        // With no Info or an mTrySeeTimeSec of 0 this is 0, which turns the limit off in seekTo
        // and onPlaying.
        return mInfo == null ? 0 : mInfo.mTrySeeTimeSec * 1000;
    }

    /**
     * Events come on the main thread, or are moved there.
     */
    @Override
    public void onBesTVMediaPlayerEvent(final BesTVMediaPlayerEvent event) {
        // Called from another thread, the same event is posted and handled again on the main
        // looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onBesTVMediaPlayerEvent(event);
                }
            });
            return;
        }
        // param3 carries the play state; on error, param4 and param5 are passed on as what and
        // extra.
        switch (event.getParam3()) {
            case BesTVMediaPlayer.STATE_PLAYING:
                onPlaying(event);
                break;
            case BesTVMediaPlayer.STATE_ERROR:
                // After an error isStarted reports false, though the player object stays until
                // stop or the next startPlay.
                mStarted = false;
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onError(event.getParam4(), event.getParam5());
                }
                break;
            default:
                break;
        }
    }

    private void onPlaying(BesTVMediaPlayerEvent event) {
        if (!mFirstFrameShown) {
            mFirstFrameShown = true;
            // Time in ms from startPlay to the first playing event.
            int cost = (int) (SystemClock.elapsedRealtime() - mStartPlayTime);
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onPlayFirstFrame(cost);
            }
        }
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            // For a playing event, param7 and param8 are passed as play and download rate, param5
            // as position and param4 as duration; no ad data is reported.
            callback.onPlayInfoTrack(event.getParam7(), event.getParam8(), event.getParam5(),
                    event.getParam4(), false, 0, null);
        }
        int trySeeMsec = getTrySeeTimeMsec();
        // Checked on each playing event but fires once per startPlay; with a 360 s limit, the
        // first event at 360000 ms or later pauses and calls onReachTrySeeTime.
        if (trySeeMsec > 0 && !mTrySeeReached && event.getParam5() >= trySeeMsec) {
            mTrySeeReached = true;
            pause();
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onReachTrySeeTime();
            }
        }
    }

    @Override
    public void onPrepared() {
        if (mInfo != null && mInfo.mRandomPosition && !mInfo.isLive && mPlayer != null) {
            int duration = mPlayer.getTotalTime();
            // A 100000 ms VOD seeks to a random point in 0..79999; the max keeps the bound at
            // least 1, so a 1 ms duration seeks to 0.
            if (duration > 0) {
                mPlayer.setSeekTimeAsync(new Random().nextInt(Math.max(duration * 4 / 5, 1)));
            }
        }
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onPrepared();
        }
    }

    @Override
    public void onSeekComplete() {
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onSeekComplete();
        }
    }

    @Override
    public void onBufferingStart() {
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onBufferingEnd();
        }
    }

    @Override
    public void onCompletion() {
        // A finished video is not resumed: the stopped URL is cleared, so its next start begins at
        // 0.
        mStarted = false;
        mLastStoppedUrl = null;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onEnd();
        }
    }
}
