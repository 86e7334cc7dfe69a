/*
 * Connects a PlayerController that draws into a SurfaceView with a UI Callback. User actions such
 * as play, pause, seek and stop go to the controller, and controller events go back to the UI.
 * Each play() call builds a new NormalVideoPlayLog, and the mediator feeds that log the same
 * playback events. A main-looper Handler runs PlayRunnable, which refreshes the progress display
 * once a second for a few ticks and then hides it. destroy() clears the shared fields, and the
 * null checks in the other methods then turn them into no-ops.
 */
package com.lanvezo.ott.launcher.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.launcher.player.PlayerController;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.smart.log.NormalVideoPlayLog;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * It implements both interfaces, so one object hears both the surface lifecycle and the player
 * events.
 */
public class PlayerMediator implements SurfaceHolder.Callback, PlayerController.Callback {
    private static final String TAG = PlayerMediator.class.getSimpleName();
    private PlayerController mPlayerControl;
    private SurfaceView mSurfaceView;
    private Handler mUiHandler;
    private Callback mUiCallback;
    private PlayRunnable mPlayRunnable;
    /**
     * Fixed seek step of 10 seconds, used by getSeekEndTimeMsec when the seek is not a speed seek.
     */
    private final int SEEK_MSEC = 10000;
    /**
     * Speed-seek step as a fraction of the total duration, which is 1% per click.
     */
    private final float SEEK_PER_ONE_CLICK = 1.0f / 100.0f;
    /**
     * Extra headers attached to every PlayerController.Info. They are built once in the
     * constructor, and each Info shares this same map.
     */
    private Map<String, String> mCDNTokenHeaders;
    /**
     * Replaced on every play() and null before the first one, which is why each use is
     * null-checked.
     */
    private NormalVideoPlayLog mNormalVideoPlayLog;


    public PlayerMediator(SurfaceView surfaceView, Context context, Callback uiCallback) {
        LogUtils.debug(TAG, "[PlayerMediator] " + surfaceView + " | " + uiCallback);
        mPlayerControl = new PlayerController(context);
        mPlayerControl.addCallback(this);

        mSurfaceView = surfaceView;
        mPlayerControl.setSurfaceView(surfaceView);
        // The Handler is bound to the main looper, so PlayRunnable ticks and their UI callbacks
        // run on the main thread whatever thread posts them.
        mUiHandler = new Handler(Looper.getMainLooper());
        mUiCallback = uiCallback;
        mPlayRunnable = new PlayRunnable(this);

        mSurfaceView.getHolder().addCallback(this);

        // The headers must exist before play() runs, because getPlayInfo copies this reference
        // into each Info.
        setPlayerCdnTokenFile();

    }

    /**
     * SurfaceHolder.Callback
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceCreated");

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, "surfaceChanged");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // When the surface goes away, playback stops and stop() also sends the current play log.
        stop();
        LogUtils.debug(TAG, "surfaceDestroyed");
    }

    public void destroy() {
        if (mUiHandler != null) {
            // The pending countdown is removed before the handler reference is dropped, so no tick
            // can fire against a released controller.
            mUiHandler.removeCallbacks(mPlayRunnable);
            mUiHandler = null;
        }

        if (mPlayerControl != null) {
            mPlayerControl.releaseAll();
        }
        mPlayerControl = null;
        mUiCallback = null;
        if (mSurfaceView != null) {
            // Unregistering stops later surface events from calling stop() on this destroyed
            // instance.
            mSurfaceView.getHolder().removeCallback(this);
        }
        mSurfaceView = null;
    }

    public void pauseOrUnpause() {
        // 取反，如果当前正在播放则是进行暂停，如果当前是暂停，表示是要进行播放
        LogUtils.debug(TAG, "[pauseOrUnpause] " + (mPlayerControl != null && mPlayerControl.isPlaying()));
        if (mPlayerControl != null) {
            if (mPlayerControl.isPlaying()) {
                pause();
            } else {
                unpause();
            }
        }
    }

    /**
     * A paused player is resumed. Otherwise the progress bar is hidden at once by cancelling the
     * countdown and telling the UI.
     */
    public void hideOrUnpause() {
        if (mPlayerControl != null) {
            if (mPlayerControl.isPaused()) {
                unpause();
            } else {
                // 隐藏进度条
                stopPlayShowTask();
                if (mUiCallback != null) {
                    mUiCallback.uiHideProgress();
                }
            }
        }
    }

    private void unpause() {
        LogUtils.info(TAG, "[play]");
        if (mPlayerControl != null) {
            mPlayerControl.unpause();
            // Resuming restarts the progress countdown, so the bar reappears and then hides
            // itself.
            runPlayShowTask();
            if (mNormalVideoPlayLog != null)
                mNormalVideoPlayLog.onDoUnpause();
        }
    }

    public void pause() {
        LogUtils.info(TAG, "[pause]");
        // The countdown is cancelled first so that a pending tick cannot call uiPlay after uiPause
        // has been shown.
        stopPlayShowTask();

        if (mPlayerControl != null) {
            mPlayerControl.pause();
            if (mUiCallback != null) {
                mUiCallback.uiPause(mPlayerControl.getCurrentPosition(),
                        mPlayerControl.getDuration());
            }
        }
        if (mNormalVideoPlayLog != null)
            mNormalVideoPlayLog.onDoPause();
    }

    public void seekEnd(int seekEndTimeMsec) {
        LogUtils.debug(TAG, "[seekEnd]");
        if (mUiCallback != null) {
            // A negative target means no seek is committed. The seek only happens while a UI
            // callback is still attached.
            if (seekEndTimeMsec >= 0) {
                mPlayerControl.seekTo(seekEndTimeMsec);
            }
        }
    }

    public void restartPlay() {
        if (mPlayerControl != null) {
            mPlayerControl.restartPlay();
        }
    }

    // returns the new seek end time in msec
    public int seeking(boolean isStart, boolean isSpeedSeek, int seekEndTime, boolean isForward) {
        LogUtils.debug(TAG, "[seeking]");
        int crtTime = 0;
        // This keeps countdown ticks from overwriting the previewed seek position with the real
        // playing position.
        stopPlayShowTask();
        if (mPlayerControl != null) {
            int tTotalTime = mPlayerControl.getDuration();
            if (isStart)//保存播放时间
            {
                crtTime = mPlayerControl.getCurrentPosition();
            } else //直接取seekEndTime保存一下暂停时间
            {
                crtTime = seekEndTime;
            }
            crtTime = getSeekEndTimeMsec(crtTime, tTotalTime, isForward, isSpeedSeek);
            if (mUiCallback != null) {
                mUiCallback.uiSeeking(crtTime, tTotalTime, isForward);

            }
            // While the player is paused, the seek is also recorded in the play log as an unpause.
            if (mPlayerControl != null && mPlayerControl.isPaused()) {
                if (mNormalVideoPlayLog != null)
                    mNormalVideoPlayLog.onDoUnpause();
            }
        }
        return crtTime;
    }

    public void stop() {
        if (mPlayerControl != null) {
            mPlayerControl.stop();
            if (mNormalVideoPlayLog != null) {
                mNormalVideoPlayLog.setPlayExitType(2);
                mNormalVideoPlayLog.sendPlayLog();
            }
        }
    }

    public boolean isAvailable() {
        return (mPlayerControl == null) ? false : mPlayerControl.isAvailable();
    }

    public boolean isStarted() {
        return (mPlayerControl == null) ? false : mPlayerControl.isStarted();
    }

    /**
     * The UI is updated at once, and then PlayRunnable is posted with 3 ticks. Traced: uiPlay runs
     * at 1 s, 2 s and 3 s, the bar hides at 4 s, and there are no further posts.
     */
    public void runPlayShowTask() {
        LogUtils.debug(TAG, "[runPlayShowTask]");
        // Only one PlayRunnable instance exists and its counter is reset here, so the old post is
        // removed first to keep a single countdown running.
        stopPlayShowTask();
        if (mUiCallback != null) {
            if (mPlayerControl != null) {
                mUiCallback.uiPlay(mPlayerControl.getCurrentPosition(),
                        mPlayerControl.getDuration());
            }
        }
        LogUtils.error(TAG, "[runPlayShowTask] 1");
        if (mUiHandler != null && mPlayRunnable != null) {
            LogUtils.error(TAG, "[runPlayShowTask] 2");
            mUiHandler.postDelayed(mPlayRunnable.setLeftShowSec(3), 1000);
        }
    }


    public void stopPlayShowTask() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacks(mPlayRunnable);
        }
    }

    /**
     * Without a surface this reports an error to the UI and starts nothing. Otherwise it builds
     * the play info and a new play log and then starts the controller.
     */
    public void play(String url, int trysee_secs, PlayTask playTask, String productcode) {

        LogUtils.debug(TAG, "[play] " + playTask.getProgramCode() + " | " + playTask.getProgramTitle() + " | " + trysee_secs + "|" + url);


        if (mSurfaceView == null) {
            LogUtils.error(TAG, "[play] mSurfaceView == null");
            if (mUiCallback != null) {
                mUiCallback.uiPlayError("mSurfaceView == null");
            }
        } else {
            PlayerController.Info tInfo = getPlayInfo(playTask, url, trysee_secs);
            // Replacing the log means that events from now on update only this play's log.
            mNormalVideoPlayLog = getBasicPlayLog(playTask, url, productcode);

            if (mNormalVideoPlayLog != null) {
                mNormalVideoPlayLog.setPlayUrl(url);
            }
            if (mPlayerControl != null) {
                mPlayerControl.setCurrentPlayInfo(tInfo);
                mPlayerControl.startPlay();
            }
        }

    }

    /**
     * Fills the log from the task. Live tasks use the channel name and code, and other tasks use
     * the program title and an empty channel code. A null task gives a log holding only default
     * values.
     */
    private NormalVideoPlayLog getBasicPlayLog(PlayTask playTask, String url, String productCode) {
        NormalVideoPlayLog normalVideoPlayLog = new NormalVideoPlayLog();

        if (playTask != null) {
            normalVideoPlayLog.setItemCode(playTask.getProgramCode());//单点影片code
            normalVideoPlayLog.setmVideoClipCode(playTask.getVideoClipCode());//单点影片带后缀code
            normalVideoPlayLog.setChannelName(
                    playTask.isLive() ? playTask.getChannelName() : playTask.getProgramTitle());//节目名称
            normalVideoPlayLog.setChannelCode(playTask.isLive() ? playTask.getChannelCode() : "");//频道code
            normalVideoPlayLog.setVideoClipCode(playTask.getVideoClipCode());//节目带后缀code
            normalVideoPlayLog.setPlayUrl(url);//影片播放Url
            normalVideoPlayLog.setCategoryCode(playTask.getChannelCode());//分类code
            normalVideoPlayLog.setPlayType(playTask.getPlayType());//直播点播类型
            normalVideoPlayLog.setPlaySource("AlphaTV");
            normalVideoPlayLog.setProgrammId("");
            normalVideoPlayLog.setVideoType(playTask.getVideoType());//--影片类型
            // Example: a free task gives order type 0 and an empty pay type. A paid task where
            // isPay() is true gives 1 and "true".
            int orderType = playTask.isFree() ? 0 : 1;
            normalVideoPlayLog.setOrderType(orderType);//订购类型,是否收费
            normalVideoPlayLog.setPayType(orderType == 1 ? String.valueOf(playTask.isPay()) : "");
            normalVideoPlayLog.setProductCode(productCode);
            normalVideoPlayLog.setRecommendId("");//推荐位ID
            normalVideoPlayLog.setStartDuration(playTask.getStartDuration());//开始播放时间
            normalVideoPlayLog.setEndDuration(playTask.getEndDuration());//结束播放时间
            normalVideoPlayLog.setPackageName(PlayerMediator.class.getPackage().getName());
            normalVideoPlayLog.setChannelpackagescode(playTask.getChannelPackageCode());
        }
        return normalVideoPlayLog;
    }

    private PlayerController.Info getPlayInfo(PlayTask playTask, String url, int trysee_secs) {
        // A task counts as live only when isPlayFilmOrTrysee() and isLive() are both true.
        boolean isLive = playTask.isPlayFilmOrTrysee() && playTask.isLive();
        // Tasks that are neither film nor try-see always start from the beginning. Film and
        // try-see tasks start from the beginning when the item's isPlayFrom0 flag is set or the
        // task is a try-see.
        boolean isPlayFromBeginning = playTask.isPlayFilmOrTrysee() ?
                                        (playTask.mPlayItemBean.isPlayFrom0 || playTask.isTrySee()) :
                                        true;
        PlayerController.Info tInfo = new PlayerController.Info(url, isLive,
                isPlayFromBeginning);
        tInfo.mRandomPosition = false;
        tInfo.mExtraHeaders = mCDNTokenHeaders;
        if (playTask.isTrySee()) {
            LogUtils.debug(TAG, "[getPlayInfo] isTrySee");
            // The try-see limit is set only for try-see tasks, and any other Info keeps the
            // default value of that field.
            tInfo.mTrySeeTimeSec = trysee_secs;
        }
        return tInfo;
    }

    /**
     * Holds the mediator only through a weak reference, so a delayed post on the main handler does
     * not keep it reachable. Once the mediator is collected, a tick does nothing and does not
     * repost.
     */
    public static class PlayRunnable implements Runnable {
        /**
         * Ticks left before the progress bar hides; each tick refreshes the bar and lowers this by
         * one.
         */
        private int leftShowSec = 3;
        private WeakReference<PlayerMediator> mPlayerMediatorWeakReference;

        public PlayRunnable(PlayerMediator playerMediator) {
            mPlayerMediatorWeakReference = new WeakReference<PlayerMediator>(playerMediator);
        }

        /**
         * Returns this so it can be passed straight to postDelayed. It changes the single shared
         * instance.
         */
        public PlayRunnable setLeftShowSec(int leftShowSec) {
            this.leftShowSec = leftShowSec;
            return this;
        }

        @Override
        public void run() {
            LogUtils.error(TAG, "PlayRunnable [run] " + leftShowSec);
            PlayerMediator tPlayerMediator = mPlayerMediatorWeakReference.get();
            if (tPlayerMediator != null) {
                // Zero or fewer ticks means the countdown has ended: the bar hides and nothing is
                // reposted.
                if (leftShowSec <= 0) {
                    if (tPlayerMediator.mUiCallback != null) {
                        tPlayerMediator.mUiCallback.uiHideProgress();
                    }
                } else {
                    if (tPlayerMediator.mUiCallback != null) {
                        if (tPlayerMediator.mPlayerControl != null) {
                            tPlayerMediator.mUiCallback.uiPlay(tPlayerMediator.mPlayerControl.getCurrentPosition(),
                                    tPlayerMediator.mPlayerControl.getDuration());
                        }
                    }
                    if (tPlayerMediator.mUiHandler != null && tPlayerMediator.mPlayRunnable != null) {
                        // The shared instance reposts itself with one tick fewer, one second
                        // later.
                        tPlayerMediator.mUiHandler.postDelayed((tPlayerMediator
                                .mPlayRunnable.setLeftShowSec(leftShowSec - 1)), 1000);
                    }
                }
            }
        }
    }

    /**
     * PlayerController.Callback
     */
    @Override
    public void onEnd() {
        LogUtils.debug(TAG, "[onEnd]");
        if (mUiCallback != null) {
            mUiCallback.uiPlayEnd();
        }
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPlayCompletion();
        }
    }

    @Override
    public void onError(int what, int extra) {
        LogUtils.error(TAG, "[onError] " + what + "| " + extra);
        if (mUiCallback != null) {
            mUiCallback.uiPlayError(what + "|" + extra);
        }
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPlayError(what, extra);
        }
    }

    /**
     * Only the UI is told when the try-see limit is reached, and the play log is not updated.
     */
    @Override
    public void onReachTrySeeTime() {
        LogUtils.debug(TAG, "[onReachTrySeeTime]");
        if (mUiCallback != null) {
            mUiCallback.uiReachTrySeeTime();
        }
    }

    @Override
    public void onPrepared() {
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPrepared();
        }
    }

    @Override
    public void onBufferingStart() {
        LogUtils.debug(TAG, "[onBufferingStart]");
        if (mUiCallback != null) {
            mUiCallback.uiBufferingStart();
        }
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        LogUtils.debug(TAG, "[onBufferingEnd]");
        if (mUiCallback != null) {
            mUiCallback.uiBufferingEnd();
        }
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onBufferingEnd();
        }
    }

    @Override
    public void onSeekComplete() {
        LogUtils.info(TAG, "[onSeekComplete]");
        if (mUiCallback != null) {
            if (mPlayerControl != null) {
                mUiCallback.uiSeekComplete(mPlayerControl.getCurrentPosition(),
                        mPlayerControl.getDuration());
            }
        }
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onSeekComplete();
        }
    }

    @Override
    public void onPlayFirstFrame(int firstFrameCostTimeMSec) {
        LogUtils.debug(TAG, "[onPlayFirstFrame]");
        if (mUiCallback != null) {
            mUiCallback.uiPlayFirstFrame();
        }
    }

    @Override
    public void onPlayInfoTrack(int playRate, int downloadRate, int curPosition, int duration, boolean ifAd, int adCountDownSecond, ArrayList adList) {
        if (mNormalVideoPlayLog != null) {
            mNormalVideoPlayLog.onPlayInfoTrack(playRate, downloadRate, curPosition, duration, ifAd, adCountDownSecond, adList);
        }
    }

    public int getPlayTimeMsec() {
        return (mPlayerControl == null) ? 0 : mPlayerControl.getCurrentPosition();
    }

    public int getLeftTrySeeTimeMsec() {
        int leftTrySeeTimeMsec = 0;
        if (mPlayerControl != null) {
            // The result is clamped at zero. Example: a 360000 ms limit with the position at
            // 400000 gives 0, not -40000.
            leftTrySeeTimeMsec = mPlayerControl.getTrySeeTimeMsec() - mPlayerControl.getCurrentPosition();
            if (leftTrySeeTimeMsec < 0) {
                leftTrySeeTimeMsec = 0;
            }
        }
        return leftTrySeeTimeMsec;
    }

    public int getLeftPlayTimeMsec() {
        return (mPlayerControl == null) ? 0 : mPlayerControl.getDuration() - mPlayerControl.getCurrentPosition();
    }

    /**
     * All times passed to these methods are in milliseconds. PlayRunnable calls uiPlay and
     * uiHideProgress on the main thread, and the player events arrive on the thread the controller
     * uses.
     */
    public interface Callback {
        void uiPlay(int currentMsec, int totalMsec);

        void uiPause(int currentMsec, int totalMsec);

        void uiPlayFirstFrame();

        void uiSeeking(int currentMsec, int totalMsec, boolean isForward);

        void uiSeekComplete(int currentMsec, int totalMsec);

        void uiBufferingStart();

        void uiBufferingEnd();

        void uiPlayError(String error);

        void uiPlayEnd();

        void uiHideProgress();

        void uiReachTrySeeTime();

    }

    /**
     * Example: the default step backward from 5000 gives -5000, which is clamped to 0. A speed
     * step on a 600000 ms video is 6000, and targets past the duration clamp to the duration.
     */
    private int getSeekEndTimeMsec(int crtTimeMillSec, int totalTimeMillsec, boolean isForward, boolean isSpeedSeek) {
        int tSeekToNext = SEEK_MSEC;
        if (isSpeedSeek) {
            // A duration of 0 gives a speed step of 0, so the target stays at the current time and
            // is then clamped.
            tSeekToNext = (int) (SEEK_PER_ONE_CLICK * totalTimeMillsec);
        }

        if (!isForward) {
            tSeekToNext = -tSeekToNext;
        }
        int ret = crtTimeMillSec + tSeekToNext;
        if (ret <= 0) {
            ret = 0;
        } else if (ret >= totalTimeMillsec) {
            ret = totalTimeMillsec;
        }
        return ret;
    }

    /**
     * The token file path is built from the configured cache path. If reading that config throws,
     * a fixed path is used instead, so the headers are always filled.
     */
    private void setPlayerCdnTokenFile() {
        String cdnTokenFile;
        try {
            cdnTokenFile = ConfigProxy.getInstance().getSysConfig().getCachePath()
                    + "/CDNToken.txt";
            LogUtils.showLog("PlayEngine", "setPlayerCdnTokenFile,cdnTokenFile=" + cdnTokenFile);
        } catch (Exception e) {
            LogUtils.showLog("PlayEngine", "get cndtoken file by ConfigProxy Fail.......");
            cdnTokenFile = "/rs_data/bestv/CDNToken.txt";
        }

        mCDNTokenHeaders = new HashMap<String, String>();
        mCDNTokenHeaders.put("BesTV_CDNTokenFile", cdnTokenFile);
        // The token mode value is fixed at "1" for every Info.
        mCDNTokenHeaders.put("BesTV_TokenMod", "1");
    }

}
