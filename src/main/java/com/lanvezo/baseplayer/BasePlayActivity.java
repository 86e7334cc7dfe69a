/*
 * Player activity that builds its overlay views, routes remote keys, bit-rate shortcuts and voice
 * commands to one shared PlayController, and keeps the screen awake while resumed. onCreate
 * creates the controller before the views, because every default view factory receives it, then
 * starts the home and system key watchers and the voice hooks. The player is created in onStart
 * and destroyed in onStop, while onDestroy releases the controller and stops the watchers.
 * Subclasses supply the top and bottom containers and may override any create method to replace a
 * default view; a null view is simply not added.
 */
package com.lanvezo.baseplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.controller.IPlayContainer;
import com.lanvezo.baseplayer.controller.PlayController;
import com.lanvezo.baseplayer.view.IBitRate;
import com.lanvezo.baseplayer.view.IPlayerControlBar;
import com.lanvezo.baseplayer.view.IPlayerView;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.baseplayer.view.ITimeView;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.baseplayer.view.PlayerView;
import com.lanvezo.baseplayer.view.ViewFactory;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.shortcutkey.CustomShortcutKey;
import com.lanvezo.ott.shortcutkey.IShortcutListener;
import com.lanvezo.ott.shortcutkey.ShortcutKeyUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.proxy.IVoiceEpisodeListener;
import com.lanvezo.ott.voice.proxy.IVoicePlayListener;
import com.lanvezo.ott.voice.proxy.IVoicePrepared;
import com.lanvezo.ott.voice.proxy.VoiceEpisodeProxy;
import com.lanvezo.ott.voice.proxy.VoicePlayProxy;
import com.lanvezo.ott.voice.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayActivity extends BesTVBaseActivity implements IPlayContainer, IVoiceEpisodeListener, IVoicePlayListener, IVoicePrepared {
    private static final String TAG = BasePlayActivity.class.getSimpleName();
    /**
     * Shortcut keys matched on each key-down during full-screen play; filled in
     * initCutomShortcutkeys.
     */
    private List<CustomShortcutKey> mAllCustomShortcutKeys;
    private IShortcutListener mIShortcutListener;
    private HomeKeyWatcher mHomeKeyWatcher;
    private SysKeyWatcher mSysKeyWatcher;
    /**
     * Created on the first resume and reused afterwards; acquired in onResume and released in
     * onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Shared with every default view through the factories; it has to be set before createViews
     * runs.
     */
    protected PlayController playController;
    protected RelativeLayout mRootView;
    protected IPlayerControlBar mPlayerCtrlBar;
    protected IPreAd mPreAd;
    protected IBitRate mBitRateView;
    protected ITimeView mRecordSeek;
    protected ITimeView mTrySee;
    protected IViewBase mLoadingContainer;
    protected IViewBase mBottomContainer;
    protected IViewBase mTopContainer;
    protected IPlayerView playerView;
    protected SurfaceView mMediaView;
    /**
     * Last value given to setTrySeeTime; it reaches the try-see view only when positive.
     */
    protected int trySeeTime;
    private VoicePlayProxy mVoicePlayProxy;
    private VoiceEpisodeProxy mVoiceEpisodeProxy;

    /**
     * Every view and proxy reference starts at null; onCreate fills them, and any that stay null
     * are skipped when views are added.
     */
    public BasePlayActivity() {
        this.playController = null;
        this.mRootView = null;
        this.mPlayerCtrlBar = null;
        this.mPreAd = null;
        this.mBitRateView = null;
        this.mRecordSeek = null;
        this.mTrySee = null;
        this.mLoadingContainer = null;
        this.mBottomContainer = null;
        this.mTopContainer = null;
        this.playerView = null;
        this.mMediaView = null;
        this.mIShortcutListener = null;
        this.mVoicePlayProxy = null;
        this.mVoiceEpisodeProxy = null;
    }

    /**
     * The order matters: the controller must exist before createViews because each default view
     * factory takes it, and initVoiceView needs mMediaView, which createViews sets.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_player);
        intPlayController();
        createViews();
        initAppEnv();
        initVoiceView();
    }

    /**
     * Subclasses may override this to supply a different controller, as long as it is set before
     * createViews.
     */
    protected void intPlayController() {
        this.playController = new PlayController(this, this);
    }

    /**
     * Pairs with onStop: the player is rebuilt each time the activity becomes visible and
     * destroyed each time it is hidden.
     */
    protected void onStart() {
        super.onStart();
        this.playController.createPlayer();
    }

    protected void onStop() {
        super.onStop();
        this.playController.destroyPlayer();
    }

    protected void onPause() {
        super.onPause();
        this.playController.onPause();
        // The flag is cleared together with the wake lock so the screen may sleep while paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseWakeLock();
    }

    protected void onResume() {
        super.onResume();
        acquireWakeLock();
    }

    /**
     * The watchers are started in initKeyWatcher during onCreate; the null checks cover the case
     * where that never ran.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.playController.onDestroy();
        if (this.mHomeKeyWatcher != null) {
            this.mHomeKeyWatcher.stopWatch();
        }
        if (this.mSysKeyWatcher != null) {
            this.mSysKeyWatcher.stopWatch();
        }
    }

    /**
     * A held key sends repeated key-down events, so seek is called on each repeat, and the
     * matching key-up ends it in onKeyUp. The event always goes on to the superclass, so it is
     * never consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown keyCode = " + keyCode);
        checkBitRateShortCut(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                this.playController.seek(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.playController.seek(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing left or right ends the seek begun in onKeyDown. Centre, enter and play/pause all
     * call pause, the same call onVoicePlay uses to resume a paused player, so here it acts as a
     * toggle.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyUp keyCode = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.playController.seekEnd();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                this.playController.pause();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Also reached from voiceSeek when a target passes the total time; by default it closes the
     * activity.
     */
    public void onEnd() {
        finish();
    }

    public void onNext() {
    }

    public void onShowOrder() {
    }

    public SurfaceView getMediaView() {
        return this.playerView.getMediaView();
    }

    public IPlayerControlBar getPlayerControlBar() {
        return this.mPlayerCtrlBar;
    }

    public IPreAd getPreAdView() {
        return this.mPreAd;
    }

    public ITimeView getRecordSeekView() {
        return this.mRecordSeek;
    }

    public ITimeView getTrySeeView() {
        return this.mTrySee;
    }

    public IViewBase getLoadingContainer() {
        return this.mLoadingContainer;
    }

    public IBitRate getBitRateView() {
        return this.mBitRateView;
    }

    /**
     * The time is stored even when the view is missing or the value is zero or negative, but it is
     * pushed to the view only when the view exists and the value is positive.
     */
    public void setTrySeeTime(int time) {
        LogUtils.debug(TAG, "setTrySeeTime time = " + time + ", mTrySee = " + this.mTrySee);
        this.trySeeTime = time;
        if (this.mTrySee != null && this.trySeeTime > 0) {
            this.mTrySee.setTime(this.trySeeTime);
        }
    }

    /**
     * Children are added in a fixed order and later ones draw above earlier ones: bottom
     * container, player view, control bar, top container, pre-ad, bit rate, record seek, try-see,
     * and finally the loading overlay on top. Every overlay except the two containers and the
     * player view starts hidden.
     */
    protected void createViews() {
        LogUtils.debug(TAG, "createViews enter");
        this.mRootView = (RelativeLayout) findViewById(R.id.rootcontainer);
        this.mBottomContainer = getBottomContainer(this.mRootView);
        if (this.mBottomContainer != null) {
            this.mRootView.addView(this.mBottomContainer.getView());
        }
        this.playerView = createPlayerView();
        // Kept so initVoiceView can check whether the surface handles voice commands.
        this.mMediaView = this.playerView.getMediaView();
        if (this.playerView != null) {
            this.mRootView.addView(this.playerView.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        this.mPlayerCtrlBar = createControlBar(this.mRootView);
        if (this.mPlayerCtrlBar != null) {
            // The control bar spans the full width along the bottom edge and starts hidden;
            // playerCtrlBarShow brings it back.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.mPlayerCtrlBar.getView().setBackgroundResource(R.drawable.player_ctrl_prompt);
            this.mRootView.addView(this.mPlayerCtrlBar.getView(), params);
            this.mPlayerCtrlBar.hide();
        }
        this.mTopContainer = getTopContainer(this.mRootView);
        if (this.mTopContainer != null) {
            this.mRootView.addView(this.mTopContainer.getView());
        }
        this.mPreAd = createPreADView(this.mRootView);
        if (this.mPreAd != null) {
            this.mRootView.addView(this.mPreAd.getView());
            this.mPreAd.hide();
        }
        this.mBitRateView = createBitRateView(this.mRootView);
        if (this.mBitRateView != null) {
            this.mRootView.addView(this.mBitRateView.getView());
            this.mBitRateView.hide();
        }
        this.mRecordSeek = createRecordSeekView(this.mRootView);
        if (this.mRecordSeek != null) {
            this.mRootView.addView(this.mRecordSeek.getView());
            this.mRecordSeek.hide();
        }
        this.mTrySee = createTrySeeView(this.mRootView);
        if (this.mTrySee != null) {
            this.mRootView.addView(this.mTrySee.getView());
            this.mTrySee.hide();
        }
        this.mLoadingContainer = createLoadingContainer(this.mRootView);
        if (this.mLoadingContainer != null) {
            // The loading overlay is stretched to fill the root so it covers the whole player
            // while visible.
            this.mLoadingContainer.getView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.mRootView.addView(this.mLoadingContainer.getView());
            this.mLoadingContainer.hide();
        }
    }

    /**
     * Overriding this changes the surface that getMediaView returns and that the voice setup
     * inspects.
     */
    protected IPlayerView createPlayerView() {
        return new PlayerView(this);
    }

    /**
     * Each default factory ignores the parent and hands the controller to ViewFactory; an override
     * may return null to leave that overlay out, since createViews skips null results.
     */
    protected IPlayerControlBar createControlBar(ViewGroup parent) {
        return ViewFactory.createPlayerControlBar(this, this.playController);
    }

    protected IPreAd createPreADView(ViewGroup parent) {
        return ViewFactory.createPreADView(this, this.playController);
    }

    protected ITimeView createRecordSeekView(ViewGroup parent) {
        return ViewFactory.createRecordSeekView(this, this.playController);
    }

    protected IBitRate createBitRateView(ViewGroup parent) {
        return ViewFactory.createBitRateView(this, this.playController);
    }

    protected ITimeView createTrySeeView(ViewGroup parent) {
        return ViewFactory.createTrySeeView(this, this.playController);
    }

    protected IViewBase createLoadingContainer(ViewGroup parent) {
        return ViewFactory.createLoadingView(this, this.playController);
    }

    /**
     * Subclasses must implement both; null is allowed, as createViews adds only non-null
     * containers. The bottom one sits beneath the player view, and the top one sits above the
     * control bar.
     */
    protected abstract IViewBase getBottomContainer(ViewGroup viewGroup);

    protected abstract IViewBase getTopContainer(ViewGroup viewGroup);

    private void initAppEnv() {
        initKeyWatcher();
        initCutomShortcutkeys();
    }

    /**
     * A home press closes the activity and a long press only logs. Any system key reported by
     * SysKeyWatcher destroys the player before finishing, so playback stops at once instead of
     * waiting for onStop.
     */
    private void initKeyWatcher() {
        this.mHomeKeyWatcher = new HomeKeyWatcher(this);
        this.mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            public void onHomePressed() {
                LogUtils.debug(BasePlayActivity.TAG, "onHomePressed ");
                BasePlayActivity.this.finish();
            }

            public void onHomeLongPressed() {
                LogUtils.debug(BasePlayActivity.TAG, "onHomeLongPressed ");
            }
        });
        this.mHomeKeyWatcher.startWatch();
        this.mSysKeyWatcher = new SysKeyWatcher(this);
        this.mSysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug(BasePlayActivity.TAG, "onSysKeyPressed keyCode = " + keyCode);
                BasePlayActivity.this.playController.destroyPlayer();
                BasePlayActivity.this.finish();
            }
        });
        this.mSysKeyWatcher.startWatch();
    }

    /**
     * Two key bindings are registered and both toggle the bit rate; the listener ignores any other
     * shortcut. Matching happens only in checkBitRateShortCut, and only during full-screen play.
     */
    private void initCutomShortcutkeys() {
        this.mAllCustomShortcutKeys = new ArrayList<>();
        this.mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT);
        this.mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT_ALTERNATIVE);
        this.mIShortcutListener = new IShortcutListener() {
            public void callDealShortcutCommend(CustomShortcutKey shortcutCommend) {
                LogUtils.showLog(BasePlayActivity.TAG, "CustomShortcutKey:" + shortcutCommend.getShortcutkey());
                switch (shortcutCommend) {
                    case BITRATE_SHORTCUT:
                    case BITRATE_SHORTCUT_ALTERNATIVE:
                        BasePlayActivity.this.playController.onToggleBitRate();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The lock is created once and reused, and a later resume acquires it only if it is not
     * held, so repeated onResume calls never stack acquisitions.
     */
    private void acquireWakeLock() {
        // The keep-screen-on flag is added again on each resume because onPause clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (this.mWakeLock == null) {
            this.mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            this.mWakeLock.acquire();
        } else if (this.mWakeLock != null && !this.mWakeLock.isHeld()) {
            this.mWakeLock.acquire();
        }
    }

    /**
     * Release is called only on a held lock, so a pause that follows no acquire, or a second pause
     * in a row, never reaches release.
     */
    private void releaseWakeLock() {
        if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
        }
    }

    /**
     * Shortcuts are matched only while the controller reports full-screen play, and the event
     * still continues to the normal handling in onKeyDown afterwards.
     */
    private void checkBitRateShortCut(KeyEvent keyEvent) {
        LogUtils.debug(TAG, ",isFullScreenPlay=" + this.playController.isFullScreenPlay());
        if (this.playController.isFullScreenPlay()) {
            ShortcutKeyUtils.INSTANCE.processKey(keyEvent, this.mIShortcutListener, this.mAllCustomShortcutKeys);
        }
    }

    /**
     * Voice support is set up only when the media surface implements IVoiceViewListener; each
     * proxy is created once, with this activity passed in.
     */
    private void initVoiceView() {
        if (this.mMediaView instanceof IVoiceViewListener) {
            if (this.mVoicePlayProxy == null) {
                this.mVoicePlayProxy = new VoicePlayProxy(this, this);
            }
            if (this.mVoiceEpisodeProxy == null) {
                this.mVoiceEpisodeProxy = new VoiceEpisodeProxy(this, this);
            }
            initSurfaceViewVoiceTag();
        }
    }

    /**
     * The surface gets one bag holding both the player and the episode commands so it recognises
     * both sets. Each spoken command is then dispatched by checking the player bag first and the
     * episode bag second, so a command in both goes to the play proxy and a command in neither
     * returns a false result.
     */
    protected void initSurfaceViewVoiceTag() {
        VoiceTagRepository.getInstance();
        VoiceRegBag playerRegBag = VoiceTagRepository.getInstance().getPlayerRegBag(getApplicationContext(), true);
        playerRegBag.addOriginCommands(VoiceTagRepository.getInstance().getEpisodeRegBag(getApplicationContext()).getCommands());
        final IVoiceViewListener surfaceView = (IVoiceViewListener) this.mMediaView;
        surfaceView.setVoiceRegBag(playerRegBag);
        surfaceView.setVoiceClickListener(new IVoiceClickListener() {
            public VoiceExecuteResult onClick(View view, String command, Intent data) {
                LogUtils.showLog(BasePlayActivity.TAG, "setVoiceClickListener command:" + command);
                if (VoiceTagRepository.getInstance().getPlayerRegBag(BasePlayActivity.this.getApplicationContext(), true).getCommands().containsKey(command)) {
                    return BasePlayActivity.this.mVoicePlayProxy.onVoice(command, data);
                }
                if (VoiceTagRepository.getInstance().getEpisodeRegBag(BasePlayActivity.this.getApplicationContext()).getCommands().containsKey(command)) {
                    return BasePlayActivity.this.mVoiceEpisodeProxy.onVoice(command, data);
                }
                return VoiceExecuteResult.create(false, command);
            }
        });
    }

    public VoiceExecuteResult isVoicePrepared() {
        return VoiceExecuteResult.create();
    }

    /**
     * Outside full-screen play, every playback voice command is refused with the same
     * not-supported message. In full screen, pause is called only when the status is PAUSED, so a
     * paused player resumes and a playing one is left alone; the play feedback is returned in both
     * cases.
     */
    public VoiceExecuteResult onVoicePlay() {
        VoiceExecuteResult voiceExecuteResult;
        if (!this.playController.isFullScreenPlay()) {
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        } else {
            if (this.playController.status().equals("PAUSED")) {
                this.playController.pause();
            }
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_play_feedback);
        }
        return voiceExecuteResult;
    }

    /**
     * Mirrors onVoicePlay: pause is called only from PLAYING, so a second pause command never
     * resumes playback.
     */
    public VoiceExecuteResult onVoicePause() {
        VoiceExecuteResult voiceExecuteResult;
        if (!this.playController.isFullScreenPlay()) {
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        } else {
            if (this.playController.status().equals("PLAYING")) {
                this.playController.pause();
            }
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_pause_feedback);
        }
        return voiceExecuteResult;
    }

    /**
     * Exit is honoured in any screen mode and reports success at once; finish only schedules the
     * close.
     */
    public VoiceExecuteResult onVoiceExit() {
        finish();
        return VoiceExecuteResult.create(true, R.string.voice_command_exit_play_feedback);
    }

    /**
     * Restart replays, shows the control bar and calls hideProgressbar, the same three steps
     * voiceSeek runs when a backward seek goes past the start.
     */
    public VoiceExecuteResult onVoiceRestart() {
        VoiceExecuteResult voiceExecuteResult;
        if (!this.playController.isFullScreenPlay()) {
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        } else {
            this.playController.onReplay();
            this.playController.playerCtrlBarShow();
            this.playController.hideProgressbar(5);
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_restart_feedback);
        }
        return voiceExecuteResult;
    }

    /**
     * The check is inverted here: during full-screen play the request gets the error feedback, and
     * otherwise the controller switches to full screen.
     */
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        VoiceExecuteResult voiceExecuteResult;
        if (this.playController.isFullScreenPlay()) {
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_fplay_error_feedback);
        } else {
            this.playController.switchPlayerScreen(true);
            voiceExecuteResult = VoiceExecuteResult.create(true, R.string.voice_command_fplay_feedback);
        }
        return voiceExecuteResult;
    }

    /**
     * Small-screen play and the episode commands below return the no-argument default result;
     * subclasses that support them override these.
     */
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        return VoiceExecuteResult.create();
    }

    /**
     * Each of these three checks for full-screen play first and otherwise passes its own direction
     * to voiceSeek.
     */
    public VoiceExecuteResult onVoiceForward(int timeMs) {
        return !this.playController.isFullScreenPlay() ? VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs) : voiceSeek(timeMs, 1);
    }

    public VoiceExecuteResult onVoiceBackward(int timeMs) {
        return !this.playController.isFullScreenPlay() ? VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs) : voiceSeek(timeMs, -1);
    }

    public VoiceExecuteResult onVoiceSeek(int progressMs) {
        return !this.playController.isFullScreenPlay() ? VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs) : voiceSeek(progressMs, 0);
    }

    /**
     * seekType 0 seeks to an absolute position; 1 and -1 move forward or backward by the given time.
     */
    protected VoiceExecuteResult voiceSeek(int time, int seekType) {
        VoiceExecuteResult ret;
        // With no media player nothing moves, and the no-argument default result is returned.
        if (this.playController.getMediaPlayer() != null) {
            String feedback;
            int position;
            if (seekType == 0) {
                position = time;
            } else {
                // Example: a current time of 30000 with time 10000 gives 20000 for seekType -1 and
                // 40000 for seekType 1.
                position = this.playController.getMediaPlayer().getCurrentTime() + (seekType * time);
            }
            // A target before the start restarts playback instead of seeking, and a target past
            // the total time ends playback through onEnd; a target exactly equal to the total
            // still seeks. Example: current time 5000 minus 10000 gives -5000, so playback
            // restarts.
            if (position < 0) {
                this.playController.onReplay();
                this.playController.playerCtrlBarShow();
                this.playController.hideProgressbar(5);
            } else if (position > this.playController.getMediaPlayer().getTotalTime()) {
                onEnd();
            } else {
                this.playController.playerCtrlBarShow();
                this.playController.hideProgressbar(5);
                this.playController.onSeekTo(position);
                // The control bar progress is set straight to the target so it matches the new
                // position.
                this.mPlayerCtrlBar.setProgress(position);
            }
            // The feedback names the requested amount or position, not where playback landed, so a
            // restart or an end still reports the original time.
            if (seekType == 1) {
                feedback = getString(R.string.voice_command_forward_feedback_prefix) + TimeUtils.getTimeS(time);
            } else if (seekType == -1) {
                feedback = getString(R.string.voice_command_backward_feedback_prefix) + TimeUtils.getTimeS(time);
            } else {
                feedback = getString(R.string.voice_command_seek_feedback_prefix) + TimeUtils.getTimeS(time);
            }
            ret = VoiceExecuteResult.create(true, feedback);
        } else {
            ret = VoiceExecuteResult.create();
        }
        return ret;
    }

    public VoiceExecuteResult onVoiceEpisodePrev() {
        return VoiceExecuteResult.create();
    }

    public VoiceExecuteResult onVoiceEpisodeNext() {
        return VoiceExecuteResult.create();
    }

    public VoiceExecuteResult onVoiceEpisodeIndex(int index) {
        return VoiceExecuteResult.create();
    }

    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        return VoiceExecuteResult.create();
    }
}
