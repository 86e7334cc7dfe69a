/*
 * Abstract base activity for a video player that remote keys, touch and voice commands all drive.
 * onCreate builds the view stack, starts home and system key watchers and creates a
 * PlayerStateMachine. The media player is then created exactly once per life cycle, by whichever
 * of onStart or surfaceCreated runs first, and its event listener forwards playback events to the
 * state machine, posting each state-machine call to the main-thread handler. startPlayWithLog
 * prepares the URL on a background thread and then starts playback, while onDestroyPlayer tears
 * the player down. Both hold the activity's monitor around the player swap. Subclasses supply the
 * top and bottom containers and may replace the other views through the protected factory methods.
 */
package com.lanvezo.baseplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lanvezo.baseplayer.manager.PlayerState;
import com.lanvezo.baseplayer.manager.PlayerStateMachine;
import com.lanvezo.baseplayer.utils.PlayerUtils;
import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IBitRate;
import com.lanvezo.baseplayer.view.IPlayerControlBar;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.baseplayer.view.ITimeView;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.baseplayer.view.PlayerControlProgress;
import com.lanvezo.baseplayer.view.ViewFactory;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.online.main.RenderView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.proxy.qos.QosLogManager;
import com.lanvezo.ott.proxy.qos.VideoPlayLog;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.shortcutkey.CustomShortcutKey;
import com.lanvezo.ott.shortcutkey.IShortcutListener;
import com.lanvezo.ott.shortcutkey.ShortcutKeyUtils;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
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
import com.lanvezo.ott.voice.view.BestvSurfaceView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 最顶层的播放器
 */


public abstract class BestvBasePlayer extends BesTVBaseActivity implements SurfaceHolder.Callback,
        IBaseControl, IVoiceEpisodeListener, IVoicePlayListener, IVoicePrepared {
    private static final String TAG = "BestvBasePlayer";
    /**
     * Message ids handled by mHandler: MSG_ID_HIDE hides the control bar, and MSG_ID_SHOW_LOADING
     * shows the loading view once its delay has passed.
     */
    protected static final int MSG_ID_HIDE = 0;
    protected static final int MSG_ID_SHOW_LOADING = 1;


    // MediaPlayer相关
    private IOTVMediaPlayer mMediaPlayer = null;
    /**
     * Kept in a field so that onDestroyPlayer can pass the same instance to removeEventListener
     * that initBesTVPlayer registered with setEventListener.
     */
    private IOTVMediaPlayer.IOTVMediaPlayerEventL mIOTVMediaPlayerEventL;
    private HomeKeyWatcher mHomeKeyWatcher;
    private SysKeyWatcher mSysKeyWatcher;

    protected RelativeLayout mRootView = null; // 播放器根布局
    protected SurfaceView mMediaview = null;
    protected View mMediaviewFrame = null;
    protected RenderView mRenderView = null;
    /**
     * Each view below comes from an overridable factory in createViews. Views are added to
     * mRootView in a fixed order, and a RelativeLayout draws later children above earlier ones, so
     * that order decides what covers the video surface.
     */
    protected IViewBase mBottomContainer = null;
    protected IPlayerControlBar mPlayerCtrlBar = null;
    protected IViewBase mTopContainer = null;
    protected IPreAd mPreAd = null;
    protected ITimeView mRecordSeek = null; // 续点播点
    protected ITimeView mTrySee = null; // 试看时间
    protected IViewBase mLoadingContainer = null;

    /**
     * True while the media view fills the root. getInitMediaLayoutParam and switchPlayerScreen set
     * it. It gates the focus frame, the bit-rate shortcut and most voice commands.
     */
    private boolean mIsFullScreenPaly = true;

    /**
     * Supplied by setMediaViewLayoutParamsSmall. While it is null, switchPlayerScreen(false) only
     * logs and leaves the layout unchanged, although it still clears the full-screen flag.
     */
    private LayoutParams mMediaLayoutParamsSmall = null;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Optional outside listener. It receives every event that is not a list or M3U switch, after
     * the built-in handling, plus each notifyStartPlay.
     */
    private IOTVMediaPlayer.IOTVMediaPlayerEventL mCusIOTVMediaPlayerEventL = null;

    // 访问时间控制
    private int mTrySeeTime = -1; // 试看时间
    /**
     * Resume point in seconds, multiplied by 1000 before setBookMark. 0 means none. The trial time
     * above uses -1 for none, and only values above 0 ever cap seeking or show the trial view.
     */
    private int mRecordTime = 0; // 续点播点

    /**
     * Created in initAppEnv. Its states are only initialised when the player is created, and
     * onDestroyPlayer destroys them.
     */
    protected PlayerStateMachine mStateMachine = null; // 播放状态机
    /**
     * Set in onDestroy after teardown. onError checks it so that no error dialog is shown for an
     * activity that has already been destroyed.
     */
    private boolean isDestory = false;

    /**
     * When true, initBesTVPlayer takes the shared PlayEngine player, and executePlayWithLog sets
     * neither a bookmark nor a play URL.
     */
    private boolean isPreLoad = false;
    /**
     * When set through setNeedFinish, losing the surface finishes the activity.
     */
    private boolean isNeedFinsih = false;
    protected IBitRate mBitRateView = null;
    /**
     * playUrls is filled by setPlayUrlList. When m3UElements is non-empty, executePlayWithLog
     * passes it to setPlayUrl in place of the single URL.
     */
    private ArrayList<String> playUrls = new ArrayList<String>();
    private ArrayList<M3UElement> m3UElements = new ArrayList<M3UElement>();
    /**
     * Created lazily on the first resume and then reacquired on later resumes. onPause releases
     * it.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Both proxies are only created when the media view implements IVoiceViewListener.
     */
    private VoicePlayProxy mVoicePlayProxy = null;
    private VoiceEpisodeProxy mVoiceEpisodeProxy = null;
    private boolean mIsFirstPlaying = true;


    /**
     * Shortcut keys that checkBitRateShortCut matches against each key-down, together with the
     * listener that acts on a match.
     */
    private List<CustomShortcutKey> mAllCustomShortcutKeys;
    private IShortcutListener mIShortcutListener = null;
    /**
     * Set by the one-argument startPlayWithLog and copied into error QoS logs.
     */
    private String mItemCode = "";

    /**
     * Ensures that onStart and surfaceCreated never both create the player. onDestroyPlayer resets
     * it, so the next onStart or surfaceCreated builds a new player.
     */
    private AtomicBoolean mPlayerCreated = new AtomicBoolean(false);

    /**
     * Play-log helper. It is fed player events and pause and unpause calls, then sent and dropped
     * in sendPlayLogWhenExit.
     */
    BasePlayerVideoPlayLogImpl mVideoPlayLogImpl;
    private VideoPlayLog mPlayLog;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the activity. Player events post their state-machine work here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogUtils.debug(TAG, "handleMessage msg.what" + msg.what);

            switch (msg.what) {
                case MSG_ID_HIDE:
                    playerCtrlBarHide();
                    break;
                case MSG_ID_SHOW_LOADING:
                    if (mLoadingContainer != null) {
                        mLoadingContainer.show();
                    }
                    break;
            }
        }
    };

    //如果有聚焦正在播放时外面包个框
    private View.OnFocusChangeListener mMediaViewFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // The frame is only shown for a focused small-window view. In full screen, or on focus
            // loss, it is always hidden.
            if (hasFocus && !mIsFullScreenPaly) {

                mMediaviewFrame.setBackgroundResource(R.drawable.media_focus);
                mMediaviewFrame.setVisibility(View.VISIBLE);
            } else {
                mMediaviewFrame.setVisibility(View.GONE);
            }
        }

    };

    //创建公共播放控件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "into onCreate trySeeTime " + mTrySeeTime + " hasCode " + hashCode());

        // The layout must be set before createViews, because createViews looks up rootcontainer
        // and the seek bar in it.
        setContentView(R.layout.activity_base_player);

        createViews();

        // The key watchers and the state machine are created after the views exist. The seek-bar
        // and surface listeners call mStateMachine only on later events, so this order is enough.
        initAppEnv(); // 界面添加完再初始化按键监听

        initVoiceView();

        initCutomShortcutkeys();
    }

    /**
     * Registers two shortcut keys that both toggle the bit-rate view. checkBitRateShortCut only
     * applies them in full-screen play.
     */
    private void initCutomShortcutkeys() {
        mAllCustomShortcutKeys = new ArrayList<>();
        mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT);
        mAllCustomShortcutKeys.add(CustomShortcutKey.BITRATE_SHORTCUT_ALTERNATIVE);
        mIShortcutListener = new IShortcutListener() {
            @Override
            public void callDealShortcutCommend(CustomShortcutKey commend) {
                LogUtils.showLog(TAG,"CustomShortcutKey:"+commend.getShortcutkey());
                switch (commend) {
                    case BITRATE_SHORTCUT:
                    case BITRATE_SHORTCUT_ALTERNATIVE:
                        onToggleBitRate();
                        break;
                }

            }
        };
    }

    private void initAppEnv() {
        // home监控
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        // A home press goes to the overridable onHomeKeyPressed. A long press is only logged.
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "onHomePressed ");
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();

        // 系统按键监控
        mSysKeyWatcher = new SysKeyWatcher(this);
        mSysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {

            @Override
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug(TAG, "onSysKeyPressed keyCode = " + keyCode);
                // The player is torn down before finishing so that it stops at once. When
                // onDestroy later calls onDestroyPlayer again, mMediaPlayer and mVideoPlayLogImpl
                // are already null, so those steps are skipped.
                onDestroyPlayer();
                finish();
            }
        });
        mSysKeyWatcher.startWatch();

        mStateMachine = new PlayerStateMachine(this);
        LogUtils.debug(TAG, "into new PlayerStateMachine hasCode " + hashCode() + " trySeeTime "
                + mTrySeeTime);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the clearFlags and releaseWakeLock calls in onPause, so the screen is kept
        // on only while the activity is resumed.
        acquireWakeLock();
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the player. A null
     * list throws NullPointerException in the loop.
     */
    public void setPlayUrlList(List<String> list) {
        playUrls.clear();
        for (String str : list) {
            playUrls.add(str);
        }
    }

    /**
     * Same copying rule as setPlayUrlList. A non-empty result makes executePlayWithLog play the
     * M3U list.
     */
    public void setM3UElementList(List<M3UElement> list) {
        m3UElements.clear();
        for (M3UElement e : list) {
            m3UElements.add(e);
        }
    }

    private void acquireWakeLock() {
        // The screen-on flag is added on every resume. The wake lock is created only once and is
        // reacquired only when not held, so repeated resumes never stack acquisitions.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        } else if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Whichever of onStart or surfaceCreated wins this compareAndSet creates the player, binds
        // the surface view and puts the state machine into mode 3. The other one only does its own
        // work.
        if(mPlayerCreated.compareAndSet(false, true)) {
            initBesTVPlayer();
            if (mMediaPlayer != null && mMediaview != null) {
                mMediaPlayer.setSurfaceView(mMediaview);
            }
            mStateMachine.initStates();
            PlayerState playerState = mStateMachine.getStatebyMode(3);
            mStateMachine.setState(playerState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "BestvBasePlayer --- onPause ");

        // Playback is paused only when the player reports STATE_PLAYING. The screen-on flag and wake
        // lock are released on every pause.
        if (mMediaPlayer != null && mMediaPlayer.getPlayState() == BesTVMediaPlayer.STATE_PLAYING) {
            mStateMachine.pause();
            playerCtrlBarHide();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        releaseWakeLock();
    }

    private void releaseWakeLock() {
        // The isHeld check means a pause after a failed or already-released acquire does not call
        // release on a lock that is not held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerUtils.log("BestvBasePlayer onDestroy ");

        // Order: subclass hook, player teardown, destroyed flag, then the pending handler work is
        // cleared, so posted state-machine runnables never run against a torn-down player.
        onBeforeDestroyPlayer();

        onDestroyPlayer();

        isDestory = true;

        if (mHandler != null) {
            // A null token removes every pending message and posted runnable. This covers the hide
            // and loading messages, the record-seek hide and the state-machine runnables from
            // player events.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mPlayLog != null) {
            mPlayLog.notifyAppDestroy();
        }
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        if (mSysKeyWatcher != null) {
            mSysKeyWatcher.stopWatch();
        }
    }

    /**
     * Sends the play log with exit type 2 and the server time as the end time, then drops the
     * helper so that a second teardown sends nothing.
     */
    private void sendPlayLogWhenExit() {
        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.setPlayExitType(2);
            mVideoPlayLogImpl.setPlayEndTime(AuthenProxy.getInstance().getServerTime());
            LogUtils.info("Qos:" + TAG, ">>> @ stopPlay, sendPlayLog");
            mVideoPlayLogImpl.sendPlayLog();
            mVideoPlayLogImpl = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown keyCode = " + keyCode);

        // Every key-down is first offered to the bit-rate shortcut, before the seek handling and
        // whatever key it is.
        checkBitRateShortCut(event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // LEFT passes true and RIGHT passes false. onKeyUp ends the seek on release, and
                // the event still goes to super.
                mStateMachine.seek(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mStateMachine.seek(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyUp keyCode = " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mStateMachine.seekEnd();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Play/pause only acts while the state machine is in mode 0 or 2. In any other
                // mode, control drops into default and the key does nothing here.
                if (mStateMachine.getState().equals(
                        mStateMachine.getStatebyMode(0))
                        || mStateMachine.getState().equals(
                        mStateMachine.getStatebyMode(2))) {
                    mStateMachine.pause();
                    doOnPlayerPause();
                    break;
                }
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Empty hook, run right after a key-driven play/pause toggle.
     */
    protected void doOnPlayerPause() {

    }

    /**
     * Hides the control bar, the record-seek view and the trial view in turn, with no
     * short-circuit. It returns true if at least one of them was visible.
     */
    protected boolean hideCtrlPlant() {
        boolean ret = false;
        if (mPlayerCtrlBar.isShow()) { // 控制条
            mPlayerCtrlBar.hide();
            ret = true;
        }
        if (mRecordSeek.isShow()) { // 记忆点
            mRecordSeek.hide();
            ret = true;
        }
        if (mTrySee.isShow()) { // 试看控件
            mTrySee.hide();
            ret = true;
        }
        LogUtils.debug(TAG, "hideCtrlPlant ret = " + ret);
        return ret;
    }

    private void createViews() {
        LogUtils.debug(TAG, "createViews enter");

        mRootView = (RelativeLayout) findViewById(R.id.rootcontainer);

        mBottomContainer = getBottomContainer(mRootView);
        if (mBottomContainer != null) {
            mRootView.addView(mBottomContainer.getView());
        }

        // 视频播放控件
        mMediaview = new BestvSurfaceView(getApplicationContext());
        // One LayoutParams object is shared by the media view and the loading view, so the loading
        // view covers exactly the video area. switchPlayerScreen later replaces both together.
        LayoutParams lp = getInitMediaLayoutParam();
        mMediaview.setLayoutParams(lp);
        mSurfaceHolder = mMediaview.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity makes the surface callbacks below drive player creation and
        // setDisplay.
        mSurfaceHolder.addCallback(this);
        mMediaview.setOnFocusChangeListener(mMediaViewFocusChangeListener);
        mRootView.addView(mMediaview);

        // 视频播放控件边框
        mMediaviewFrame = getMediaViewFrame(mRootView);
        // The frame gets layout params derived from the media view's params by
        // calcMediaViewFrameLayoutParams, and stays hidden until focus or small-window mode shows
        // it.
        mMediaviewFrame.setLayoutParams(calcMediaViewFrameLayoutParams(lp));
        mMediaviewFrame.setVisibility(View.GONE);
        mRootView.addView(mMediaviewFrame);


        //播放控制条，默认隐藏
        mPlayerCtrlBar = getControlBar(mRootView);
        if (mPlayerCtrlBar != null) {
            LayoutParams lpCtrlBar = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpCtrlBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mPlayerCtrlBar.getView().setBackgroundResource(R.drawable.player_ctrl_prompt);
            mRootView.addView(mPlayerCtrlBar.getView(), lpCtrlBar);
            // The control bar starts hidden and is shown by pause, seek or voice commands.
            playerCtrlBarHide();
        }

        mTopContainer = getTopContainer(mRootView);
        if (mTopContainer != null) {
            mRootView.addView(mTopContainer.getView());
        }

        /**
         * 前贴广告
         */
        mPreAd = getPreADView(mRootView);
        if (mPreAd != null) {
            mRootView.addView(mPreAd.getView());
            mPreAd.hide();
        }

        mBitRateView = getBitRateView(mRootView);
        if (mBitRateView != null) {
            mRootView.addView(mBitRateView.getView());
            mBitRateView.hide();
        }

        /**
         * 断点播放
         */
        mRecordSeek = getRecordSeekView(mRootView);
        if (mRecordSeek != null) {
            mRootView.addView(mRecordSeek.getView());
            mRecordSeek.hide();
        }

        /**
         * 试看到时
         */
        mTrySee = getTrySeeView(mRootView);
        if (mTrySee != null) {
            mRootView.addView(mTrySee.getView());
            mTrySee.hide();
        }

        /**
         * 加载中
         */
        mLoadingContainer = getLoadingContainer(mRootView);
        if (mLoadingContainer != null) {

            // Reuses lp so that the loading view matches the video area, as noted above.
            mLoadingContainer.getView().setLayoutParams(lp);
            mRootView.addView(mLoadingContainer.getView());
            loadingHide();
        }

        // A touch-down on the video pauses through the state machine. Returning false leaves the
        // event to the view's other handlers.
        mMediaview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStateMachine.pause();
                }
                return false;
            }
        });

        PlayerControlProgress controlProgress = (PlayerControlProgress) findViewById(R.id.player_seek_bar);
        controlProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int progress = 0;
                LogUtils.debug(TAG, "PlayerControlProgress onTouch");
                final int action = event.getAction();
                // Every move, down and up cancels the pending auto-hide and maps the touch x to a
                // time on the bar.
                if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_UP) {
                    mHandler.removeMessages(MSG_ID_HIDE);
                    if (mPlayerCtrlBar != null) {
                        LogUtils.debug(TAG, "event.getX():" + event.getX());
                        LogUtils.debug(TAG, " v.getWidth():" + v.getWidth());

                        // Example: x = 300 on a 600-px bar with a total time of 3600 gives
                        // progress 1800. The result is then clamped into the range 0 to the total
                        // time.
                        progress = (int) (event.getX() * mPlayerCtrlBar.getTotalTime() / v
                                .getWidth());
                        if (progress < 0)
                            progress = 0;
                        if (progress > mPlayerCtrlBar.getTotalTime())
                            progress = mPlayerCtrlBar.getTotalTime();

                        mPlayerCtrlBar.setProgress(progress);
                    }

                }
                // On release, the bar returns to state 0, the player seeks to the touched time,
                // the bar is reset, and it auto-hides 5000 ms later. The listener returns true, so
                // it consumes every touch on the bar.
                if (action == MotionEvent.ACTION_UP) {

                    mPlayerCtrlBar.setPlayerState(0);
                    onSeekTo(progress);
                    mPlayerCtrlBar.reset();
                    mHandler.sendEmptyMessageDelayed(MSG_ID_HIDE, 5000);
                }
                return true;
            }
        });
    }

    // 按下home键时子类可重写此方法
    protected void onHomeKeyPressed() {
        LogUtils.debug(TAG, "onHomeKeyPressed enter");
        finish();
    }

    /**
     * Always stored. It only reaches the trial view when that view exists and the time is above 0,
     * matching the checks in onSeekBy and onShowTrySeeTime.
     */
    public void setTrySeeTime(int time) {
        LogUtils.debug(TAG, "setTrySeeTime time = " + time + ", mTrySee = " + mTrySee);
        mTrySeeTime = time;
        if (mTrySee != null && mTrySeeTime > 0) {
            mTrySee.setTime(mTrySeeTime);
        }
    }

    @Override
    public int getTrySeeTime() {
        return mTrySeeTime;
    }

    /**
     * Unlike the trial time, any value, 0 included, is pushed to the record-seek view.
     */
    public void setRecordTime(int time) {
        LogUtils.debug(TAG, "setRecordTime time = " + time + ", mRecordSeek = " + mRecordSeek);
        mRecordTime = time;
        if (mRecordSeek != null) {
            mRecordSeek.setTime(mRecordTime);
        }
    }

    @Override
    public int getRecordTime() {
        return mRecordTime;
    }

    /**
     * Installs the outside listener that initBesTVPlayer's listener forwards to. It can be set at
     * any time, since the field is read at each event.
     */
    public void setMediaPlayerEvent(IOTVMediaPlayer.IOTVMediaPlayerEventL event) {
        mCusIOTVMediaPlayerEventL = event;
    }



    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "BestvBasePlayer --- surfaceCreated enter mMediaPlayer = "
                + mMediaPlayer + ", mMediaview = " + mMediaview);

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setDisplay(holder);
            } catch (Exception e) {
                LogUtils.error(TAG, "[surfaceCreated] " + e.toString());
            }
        }

        // 播放器尚未创建时才初始化
        if(mPlayerCreated.compareAndSet(false, true)) {
            initBesTVPlayer();
            if (mMediaPlayer != null && mMediaview != null) {
                mMediaPlayer.setSurfaceView(mMediaview);
            }
            mStateMachine.initStates();
            PlayerState playerState = mStateMachine.getStatebyMode(3);
            mStateMachine.setState(playerState);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, "BestvBasePlayer --- surfaceChanged enter");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "BestvBasePlayer --- surfaceDestroyed isNeedFinsih = " + isNeedFinsih);
        // Surface loss only finishes the activity when setNeedFinish(true) was called. Otherwise
        // playback setup is left to the next surfaceCreated or onStart.
        if (isNeedFinsih) {
            finish();
        }
    }

    /**
     * Empty hook. The listener calls it on an M3U switch whose param3 is 6, passing param4 divided
     * by 1000 as text, so 15000 becomes "15".
     */
    public void onAdPlayFinished(String adTime, String contentCode) {

    }

    /**
     * Empty hook. The listener calls it on an M3U switch whose param3 is 1.
     */
    public void onAdPlayStart(String contentCode) {

    }

    /**
     * First step of onDestroy, run while the player still exists.
     */
    protected void onBeforeDestroyPlayer() {
        LogUtils.debug(TAG, "onBeforeDestroyPlayer");
    }


    /**
     * Does nothing while a player exists. Otherwise it takes the shared PlayEngine player when
     * preload is set, or builds a new one, then registers the event listener and builds the QoS
     * play log for it.
     */
    private void initBesTVPlayer() {
        LogUtils.debug(TAG, "initBesTVPlayer enter mMediaPlayer = " + mMediaPlayer + " |getPreLoad() " + getPreLoad());
        if (mMediaPlayer == null) {
            if (getPreLoad()) {
                mMediaPlayer = PlayEngine.getInstance(this).getMediaPlayer();
            } else {
                mMediaPlayer = new IOTVMediaPlayer();
            }
            mMediaPlayer.setContext(this.getApplicationContext());

            mIOTVMediaPlayerEventL = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {

                @Override
                public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                    // Once the activity is finishing, every event is dropped, including those
                    // meant for the outside listener and the play log.
                    if (isFinishing()) {
                        return;
                    }

                    // 8: 播放列表切换
                    if (event.getParam2() == 8) {
                        // The list switch resets the bar to 0 of 0 and reports the new item index
                        // from param6. Neither the play log nor the outside listener sees this
                        // event.
                        LogUtils.debug(TAG,
                                "onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_LIST_CHANGED, return");
                        updateProgress(0, 0);
                        onNext(event.getParam6());
                    } else if (event.getParam2() == 9) { // 9: M3U切换
                        LogUtils.showLog(TAG,
                                "onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_M3U_CHANGED");
                        // Ad hooks fire only when param5 is 0. The play log gets every M3U switch,
                        // but the outside listener gets none of them.
                        if (event.getParam5() == 0) {
                            if (event.getParam3() == 1) {
                                onAdPlayStart(event.getParam9());
                            } else if (event.getParam3() == 6) {
                                onAdPlayFinished("" + event.getParam4() / 1000, event.getParam9());
                            }
                        }

                        if (mVideoPlayLogImpl != null) {
                            mVideoPlayLogImpl.onBesTVMediaPlayerEvent(event);
                        }
                    } else {
                        // State-machine calls are posted to mHandler so they run on the handler's
                        // thread, not the player's callback thread. The error QoS log is sent
                        // right away.
                        switch (event.getParam3()) {
                            case BesTVMediaPlayer.STATE_ERROR: // 出错
                                PlayerUtils.log("media player event -- media player main event listener is taking a error event");
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mStateMachine.errorHandler();
                                    }
                                });

                                sendPlayErrorQosLog();
                                break;
                            case 5:
                                if (mPlayerCtrlBar != null) {
                                    mPlayerCtrlBar.setProgress(0);
                                }
                                break;

                            case 2: // 缓冲
                                PlayerUtils.log("media player event -- buffering");

                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mStateMachine.buffering();
                                    }
                                });
                                break;
                            case BesTVMediaPlayer.STATE_PLAYING: // 播放中
                                // The doPlaying hook runs synchronously on the event thread before
                                // the posted state-machine update.
                                doPlaying(event);

                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mStateMachine.playing(event, mMediaPlayer);

                                    }
                                });
                                break;
                            case 6: // 播放结束
                                PlayerUtils.log("media player event -- end");

                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mStateMachine.end();
                                    }
                                });
                                break;
                        }
                        // Every event of this branch, even one whose param3 matches no case,
                        // reaches the play log and then the outside listener.
                        if (mVideoPlayLogImpl != null) {
                            mVideoPlayLogImpl.onBesTVMediaPlayerEvent(event);
                        }
                        if (mCusIOTVMediaPlayerEventL != null) {
                            mCusIOTVMediaPlayerEventL.onBesTVMediaPlayerEvent(event);
                        }
                    }

                }

                @Override
                public void notifyStartPlay(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo, String itemUrl,
                                            long playbackspent) {

                    // The base notification runs before the outside listener is told about it.
                    super.notifyStartPlay(iteminfo, itemUrl, playbackspent);

                    if (mCusIOTVMediaPlayerEventL != null) {
                        mCusIOTVMediaPlayerEventL.notifyStartPlay(iteminfo, itemUrl, playbackspent);
                    }
                }

            };
            mIOTVMediaPlayerEventL.setEventName("MainPlayer");
            mIOTVMediaPlayerEventL.setPriority(2000);
            mMediaPlayer.setEventListener(mIOTVMediaPlayerEventL);

            // The QoS callbacks always report logging as open and use the device clock. Intents
            // and playback errors are ignored here.
            QosLogManager.Builder builder = new QosLogManager.Builder(getApplicationContext());
            builder.setVideoPlayLogCallbacks(new VideoPlayLog.VideoPlayLogCallbacks() {

                @Override
                public boolean getLogOpenState(Context context) {
                    return true;
                }

                @Override
                public Date getCurrentSystemTime() {
                    return new Date();
                }

                @Override
                public void onIntentReceive(Context arg0, Intent arg1) {

                }

                @Override
                public void playError(String message) {
                }
            })
                    .setOwnerMediaPlayer(mMediaPlayer)
                    .enableLog(0);
            // Kept so that onDestroy can call notifyAppDestroy on it.
            mPlayLog = builder.create();

            // Created only when absent. Because sendPlayLogWhenExit nulls it, each recreated
            // player gets a fresh helper.
            if (mVideoPlayLogImpl == null) {
                mVideoPlayLogImpl = new BasePlayerVideoPlayLogImpl(mMediaPlayer);
            }
        }

    }

    /**
     * Reports a playback error of type 1 with the code from getMediaErrorCode, the player's URL or
     * "" once the player is gone, and the last item code.
     */
    private void sendPlayErrorQosLog() {
        int errorCode = getMediaErrorCode();
        ErrorQosLog qosLog = new ErrorQosLog();
        qosLog.setErrorCode(String.valueOf(errorCode));
        qosLog.setErrorMsg("点播播放出错");
        qosLog.setErrorType(1);
        qosLog.setUrl(mMediaPlayer != null ? mMediaPlayer.getUrl() : "");
        qosLog.setItemCode(mItemCode);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    protected void onDestroyPlayer() {
        LogUtils.debug(TAG, "onDestroyPlayer--- mMediaPlayer = " + mMediaPlayer);

        // A visible pre-roll ad is hidden and the exit play log is sent before the player is
        // stopped.
        if (mPreAd != null && mPreAd.isShow()) {
            mPreAd.hide();
        }
        sendPlayLogWhenExit();

        // Teardown order: stop, release and close the player, detach its listeners, reset it, then
        // drop the reference so every null check treats it as gone.
        // The play-start thread swaps the player under the same lock.
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer.close();
                mMediaPlayer.removeEventListener(mIOTVMediaPlayerEventL);
                mMediaPlayer.setVideoLogEventListener(null);
                mMediaPlayer.reset();
                mMediaPlayer = null;
                // The callback is removed so that later surface events for this holder no longer
                // reach the activity. After this, only onStart can recreate the player.
                mSurfaceHolder.removeCallback(this);
                if (mSurfaceHolder.getSurface() != null) {
                    mSurfaceHolder.getSurface().release();
                }

            }
        }

        if (mStateMachine != null) {
            // The states are destroyed and the creation flag is reset last, so the next onStart
            // starts from a clean state machine and a new player.
            mStateMachine.destoryStates();
        }
        mPlayerCreated.set(false);
    }


    /**
     * Must be set before onStart for the shared engine player to be chosen. It also makes
     * executePlayWithLog skip the bookmark and the URL setup.
     */
    public void setPreLoad(boolean preLoad) {
        LogUtils.debug(TAG, "setPreLoad preLoad = " + preLoad);
        isPreLoad = preLoad;
    }

    public boolean getPreLoad() {
        LogUtils.debug(TAG, "getPreLoad isPreLoad = " + isPreLoad);
        return isPreLoad;
    }

    public void setNeedFinish(boolean needFinish) {
        LogUtils.debug(TAG, "setNeedFinish needFinish = " + needFinish);
        isNeedFinsih = needFinish;
    }

    @Override
    public void onShowOrder(boolean isTrySeeEnd) {

    }

    /**
     * URL preparation runs on its own new thread for each call. Any exception it throws is routed
     * to onError on the UI thread.
     */
    public void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo,
                                 final Map<String, String> headers, final boolean isLive) {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    executePlayWithLog(logInfo, headers, isLive);
                } catch (final Exception e) {
                    LogUtils.debug(TAG,
                            "startPlayWithLog, exception occurs, e = " + e.toString());

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onError();
                        }
                    });
                }
            }
        });
        t.start();

    }

    private void executePlayWithLog(IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, Map<String, String> headers,
                                    boolean isLive) {
        // The play list may be fetched here, so onDestroyPlayer's lock is taken only after it.
        final IOTVMediaPlayer player = mMediaPlayer;
        if (player == null) {
            LogUtils.error(TAG, "startPlayWithLog mMediaPlayer == null");
            return;
        }
        // taskID取自playurl，与其保持一致
        Uri uri = Uri.parse(logInfo.playUrl);
        String taskId = uri.getQueryParameter("_taskId");
        if (null != taskId) {
            logInfo.taskID = taskId;
        }

        LogUtils.debug(TAG,
                "startPlayWithLog playType = " + logInfo.playType + ", playUrl = "
                        + logInfo.playUrl + ", itemCode = " + logInfo.itemCode
                        + ", videoClipCode = " + logInfo.videoClipCode + ", categroyCode = "
                        + logInfo.categroyCode + ", recommendID = " + logInfo.recommendID
                        + ", taskID = " + logInfo.taskID
        );
        // The record time is converted to milliseconds for the bookmark: 90 becomes 90000.
        if (mRecordTime > 0 && !isPreLoad) { // 预加载时不设置续播点
            player.setBookMark(mRecordTime * 1000);
        }

        if (!isPreLoad) {
            LogUtils.debug(TAG,
                    "startPlayWithLog isPreLoad = false, headers = " + headers + ", isLive = "
                            + isLive);

            // A non-empty M3U list wins over the single URL, and in that case isLive is not
            // passed.
            if (m3UElements != null && !m3UElements.isEmpty()) {
                player.setPlayUrl(m3UElements, headers);
            } else {
                player.setPlayUrl(logInfo.playUrl, headers, isLive);
            }
        }

        synchronized (this) {
            if (mMediaPlayer != player) {
                // onDestroyPlayer ran meanwhile: release what setPlayUrl has built.
                player.close();
                return;
            }
            if (!playUrls.isEmpty()) {
            }
            // While the lock is still held, the log fields are filled, the surface is bound,
            // playback starts, the log timer starts and the state machine's end state is reset, so
            // teardown cannot interleave.
            setPlayLogInfo(logInfo);

            mMediaPlayer.setSurfaceView(mMediaview);
            mMediaPlayer.play(logInfo);

            if (mVideoPlayLogImpl != null) {
                mVideoPlayLogImpl.startPlay();
            }

            mStateMachine.resetEnd();
        }
    }

    /**
     * Copies the log info into the play-log helper. isOrder is parsed as an integer, with empty
     * meaning 0. A non-numeric value throws, and on the start thread that becomes onError. The pay
     * type is only recorded when the order type is 1 and is "" otherwise.
     */
    private void setPlayLogInfo(IOTVMediaPlayer.VideoPlayLogItemInfo logInfo) {
        if (logInfo != null) {

            if (mVideoPlayLogImpl != null) {

                mVideoPlayLogImpl.setItemCode(logInfo.itemCode);
                mVideoPlayLogImpl.setVideoClipCode(logInfo.videoClipCode);
                mVideoPlayLogImpl.setChannelName(logInfo.channelName);
                mVideoPlayLogImpl.setPlayUrl(logInfo.playUrl);
                mVideoPlayLogImpl.setCategoryCode(logInfo.categroyCode);
                mVideoPlayLogImpl.setPlayType(logInfo.playType);
                mVideoPlayLogImpl.setPlaySource("OTT");
                mVideoPlayLogImpl.setProgrammId(logInfo.programmId);
                mVideoPlayLogImpl.setProgrammeName(logInfo.programmName);
                mVideoPlayLogImpl.setVideoType(logInfo.itemType);

                int orderType = 0;
                if (!TextUtils.isEmpty(logInfo.isOrder)) {
                    orderType = Integer.valueOf(logInfo.isOrder);
                }

                mVideoPlayLogImpl.setOrderType(orderType);
                String payType = "";
                if (orderType == 1) {
                    payType = String.valueOf(logInfo.isPay);
                }

                mVideoPlayLogImpl.setPayType(payType);
                mVideoPlayLogImpl.setProductCode(logInfo.productCode);
                mVideoPlayLogImpl.setRecommendId(logInfo.recommendID);
                mVideoPlayLogImpl.setStartDuration(logInfo.startDuration);
                mVideoPlayLogImpl.setEndDuration(logInfo.endDuration);
            }
        }
    }

    /**
     * Convenience overload with no headers and a non-live stream. The item code for error logs is
     * stored after the start thread has been launched.
     */
    public void startPlayWithLog(IOTVMediaPlayer.VideoPlayLogItemInfo logInfo) {
        startPlayWithLog(logInfo, null, false);
        if(logInfo != null){
            mItemCode = logInfo.itemCode;
        }
    }

    public void switchPlayerScreen(boolean isFull) {
        LogUtils.debug(TAG, "switchPlayerScreen isFull = " + isFull);
        if (mMediaview == null) {
            LogUtils.showLog(TAG, "switchPlayerScreen mMediaview == null, return");
            return;
        }

        // Full screen: the media and loading views both fill the parent and the frame is hidden.
        if (isFull) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            mMediaview.setLayoutParams(lp);
            mLoadingContainer.getView().setLayoutParams(lp);
            mMediaviewFrame.setVisibility(View.GONE);
        } else {
            // Small window: the view takes the caller's small params, and the frame is placed
            // around it and shown.
            if (mMediaLayoutParamsSmall == null) {
                LogUtils.showLog(TAG, "switchPlayerScreen mMediaLayoutParamsSmall == null");
            } else {
                // The state machine is paused only when the player reports STATE_PAUSED.
                if (mMediaPlayer != null
                        && mMediaPlayer.getPlayState() == BesTVMediaPlayer.STATE_PAUSED) {
                    mStateMachine.pause();
                }

                mMediaview.setLayoutParams(mMediaLayoutParamsSmall);
                mMediaviewFrame.setLayoutParams(calcMediaViewFrameLayoutParams(mMediaLayoutParamsSmall));
                mMediaviewFrame.setVisibility(View.VISIBLE);
                mLoadingContainer.getView().setLayoutParams(mMediaLayoutParamsSmall);
            }
        }
        // The flag is updated in every case, including when the small params were missing and the
        // layout did not change.
        setFullScreenPlayFlag(isFull);
    }

    /**
     * Grows the media rectangle by the px20 dimension on each side. With an offset of 20 px, a
     * 640x360 view at margins 100,50 yields a 680x400 frame at 80,30.
     */
    protected LayoutParams calcMediaViewFrameLayoutParams(LayoutParams mediaViewLP) {
        int offset = getResources().getDimensionPixelSize(R.dimen.px20);
        LayoutParams param = new LayoutParams(mediaViewLP.width + offset * 2,
                mediaViewLP.height + offset * 2);
        param.leftMargin = mediaViewLP.leftMargin - offset;
        param.topMargin = mediaViewLP.topMargin - offset;

        return param;
    }

    public boolean isFullScreenPlay() {
        return mIsFullScreenPaly;
    }

    public void setFullScreenPlayFlag(boolean isFull) {
        mIsFullScreenPaly = isFull;
    }

    public void setMediaViewLayoutParamsSmall(LayoutParams lp) {
        mMediaLayoutParamsSmall = lp;
    }

    /**
     * The loading view only appears after 1000 ms. A loadingHide within that time removes the
     * message, so short stalls never show it.
     */
    @Override
    public void loadingShow() {
        Message msg = Message.obtain();
        msg.what = MSG_ID_SHOW_LOADING;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Reports only a loading view that is actually visible, not one still waiting for its delayed
     * show.
     */
    public boolean isLoading() {
        return (mLoadingContainer != null && mLoadingContainer.isShow());
    }

    @Override
    public void loadingHide() {
        mHandler.removeMessages(MSG_ID_SHOW_LOADING);
        if (mLoadingContainer != null) {
            mLoadingContainer.hide();
        }
    }

    public void playerCtrlBarShow() {
        if (mPlayerCtrlBar != null) {
            mPlayerCtrlBar.show();
        }
    }

    public void playerCtrlBarHide() {
        if (mPlayerCtrlBar != null) {
            mPlayerCtrlBar.hide();

        }
    }

    public void exit() {
        finish();
    }

    @Override
    public void onError() {
        if (mPreAd != null && mPreAd.isShow()) {
            mPreAd.hide();
        }

        if (isDestory) {
            LogUtils.debug(TAG, "onError isDestory == true, return. ");
            return;
        }

        try {
            DialogUtils.getInstance().showErrorDlg(BestvBasePlayer.this, getMediaErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.getInstance().showErrorDlg(BestvBasePlayer.this,
                    ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL);
        }
    }

    /**
     * Uses the first comma-separated field of the report's error code, so "10002,3" gives 10002.
     * Any exception, such as a null player or report or a non-number, yields the fixed fallback
     * 50299.
     */
    private int getMediaErrorCode() {
        int errCode;

        try {
            LogReport lr = mMediaPlayer.getLogReport();
            LogUtils.debug(TAG, "getMediaErrorCode lr.errorCode = " + lr.errorCode);
            String[] code = lr.errorCode.split(",");
            errCode = Integer.parseInt(code[0]);
            LogUtils.debug(TAG, "getMediaErrorCode errCode = " + errCode);
        } catch (Exception e) {
            e.printStackTrace();
            errCode = 50299;
        }

        return errCode;
    }

    @Override
    public void onEnd() {

    }

    public void onNext(int item) {

    }

    @Override
    public void onPlayerUnPause() {
        if (mMediaPlayer != null) {
            unPause();
        }

        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.unpause();
        }

        mPlayerCtrlBar.setPlayerState(0);
        playerCtrlBarHide();
    }

    @Override
    public void onPlayerPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.pause();
        }

        mPlayerCtrlBar.setPlayerState(1);
        playerCtrlBarShow();
    }

    public void onPlayerStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void onSeekBy(boolean isBack) {
        // Nothing happens until a total time is known.
        if (mPlayerCtrlBar.getTotalTime() <= 0) {
            LogUtils.debug(TAG,
                    "onSeekBy TotalTime = " + mPlayerCtrlBar.getTotalTime() + ", return");
            return;
        }

        if (mRecordSeek.isShow()) {
            mRecordSeek.hide();
        }

        if (mTrySee.isShow()) {
            mTrySee.hide();
        }

        // Seeking keeps the bar visible, cancels its auto-hide and pauses playback. onSeekEnd
        // resumes and schedules the hide.
        playerCtrlBarShow();
        mHandler.removeMessages(MSG_ID_HIDE);
        onPlayerPause();

        // 进度到达试看位置，不能再继续快进
        if (mTrySeeTime > 0 && mPlayerCtrlBar.getProgress() >= mTrySeeTime) {
            LogUtils.debug(TAG, "onSeekBy mPlayerCtrlBar.getProgress() > mTrySeeTime = "
                    + mTrySeeTime);

            mPlayerCtrlBar.setProgress(mTrySeeTime);
            mPlayerCtrlBar.setPlayerState(0);
        } else if (isBack) {
            // States 2 and 3 mark seeking back and forward while the bar moves its own progress.
            mPlayerCtrlBar.setPlayerState(2);
            mPlayerCtrlBar.doSeekBack();
        } else {
            mPlayerCtrlBar.setPlayerState(3);
            mPlayerCtrlBar.doSeekForward();
        }
    }

    @Override
    public void onSeekEnd() {
        if (mPlayerCtrlBar.getTotalTime() <= 0) {
            LogUtils.debug(TAG, "onSeekEnd TotalTime = " + mPlayerCtrlBar.getTotalTime()
                    + ", return");
            return;
        }

        int curProgress = mPlayerCtrlBar.getProgress();
        int totalTime = mPlayerCtrlBar.getTotalTime();
        LogUtils.debug(TAG, "onSeekEnd TotalTime = " + totalTime + ", curProgress = "
                + curProgress);
        // 快进时间超过总时间时，停在结尾前一秒
        if (curProgress >= totalTime) {
            curProgress = totalTime - 1;
        }

        // Same finish as a seek-bar release: state 0, seek, reset and a hide after 5000 ms.
        mPlayerCtrlBar.setPlayerState(0);
        onSeekTo(curProgress);
        mPlayerCtrlBar.reset();
        mHandler.sendEmptyMessageDelayed(MSG_ID_HIDE, 5000);
    }

    /**
     * The sequence is pause, seek, then unpause. unPause acts only when the player reports
     * STATE_PAUSED.
     */
    public void onSeekTo(int progress) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.pause();
        }



        if (mMediaPlayer != null) {
            // The seek uses the same time units as the control bar's progress. unPause then runs
            // on its own thread, while the log is resumed right away.
            mMediaPlayer.setSeekTimeEx(progress);

            unPause();
        }

        if (mVideoPlayLogImpl != null) {
            mVideoPlayLogImpl.unpause();
        }
    }

    @Override
    public void onReplay() {
        onSeekTo(0);
        mPlayerCtrlBar.setProgress(0);
    }

    @Override
    public void onStartPlay() {
        if (mPreAd != null && mPreAd.isShow()) {
            mPreAd.hide();
        }
    }

    @Override
    public void updatePreAD(int elapse, int total) {
        if (elapse <= 0) {
            mPreAd.hide();
        } else {
            mPreAd.updateElapseTime(String.valueOf(elapse));
            mPreAd.show();
        }
    }

    @Override
    public IPreAd getPreAD() {
        return mPreAd;
    }

    @Override
    public void updateProgress(int curtime, int total) {
        if (total != mPlayerCtrlBar.getTotalTime()) {
            mPlayerCtrlBar.setTotalTime(total);
        }
        mPlayerCtrlBar.setProgress(curtime);

        if (isLoading()) {
            loadingHide();
            mPlayerCtrlBar.setPlayerState(0);
        }
    }

    @Override
    public void setState(int stateMode) {
        PlayerState playerState = mStateMachine.getStatebyMode(stateMode);
        mStateMachine.setState(playerState);
    }

    @Override
    public void onShowRecordSeek(boolean needResetTime) {
        LogUtils.debug(TAG, "onShowRecordSeek needResetTime = " + needResetTime
                + ", mRecordTime = " + mRecordTime);
        if (!mRecordSeek.isShow() && mRecordTime > 0) {
            mRecordSeek.show();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRecordSeek.hide();
                }
            }, 5000);

            if (needResetTime) {
                resetRecordTime();
            }
        }
    }

    public void resetRecordTime() {
        mRecordTime = 0;
    }

    @Override
    public void onShowTrySeeTime() {
        LogUtils.debug(TAG, "onShowTrySeeTime mTrySeeTime = " + mTrySeeTime);
        if (!mTrySee.isShow() && mTrySeeTime > 0) {
            mTrySee.show();
        }
    }

    @Override
    public IOTVMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    abstract protected IViewBase getBottomContainer(ViewGroup parent);

    abstract protected IViewBase getTopContainer(ViewGroup parent);

    /**
     * The default factories build their views from this activity without using parent. createViews
     * adds the result to the root itself.
     */
    protected IPlayerControlBar getControlBar(ViewGroup parent) {

        return ViewFactory.createPlayerControlBar(this, this);
    }

    /**
     * Side effect: marks play as full screen. An override that returns smaller params needs
     * setFullScreenPlayFlag(false) to match.
     */
    protected LayoutParams getInitMediaLayoutParam() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setFullScreenPlayFlag(true);
        return lp;
    }

    protected IViewBase getLoadingContainer(ViewGroup parent) {
        return ViewFactory.createLoadingView(this, this);
    }

    protected IPreAd getPreADView(ViewGroup parent) {
        return ViewFactory.createPreADView(this, this);
    }

    protected IBitRate getBitRateView(ViewGroup parent) {
        return ViewFactory.createBitRateView(this, this);
    }

    protected ITimeView getRecordSeekView(ViewGroup parent) {
        return ViewFactory.createRecordSeekView(this, this);
    }

    protected ITimeView getTrySeeView(ViewGroup parent) {
        return ViewFactory.createTrySeeView(this, this);
    }

    /**
     * Default focus frame: an ImageView with the focus drawable as its background and no padding.
     */
    protected View getMediaViewFrame(ViewGroup parent) {
        ImageView view = new ImageView(this);
        view.setBackgroundResource(R.drawable.media_focus);
        view.setPadding(0,0,0,0);
        return view;
    }

    /**
     * Toggles the bit-rate view from the shortcut keys.
     */
    public void onToggleBitRate() {
        if (mBitRateView.isShow()) {
            mBitRateView.hide();
        } else {

            mBitRateView.show();
        }
    }

    public void hideBitRate() {
        if (mBitRateView != null) {
            mBitRateView.hide();
        }
    }

    @Override
    public void updateBitRate(int downloadRate, int playRate) {
        mBitRateView.updateBitRate(downloadRate, playRate);
    }

    /**
     * 全屏播放时处理码率快捷键
     *
     * @param keyEvent
     */
    private void checkBitRateShortCut(KeyEvent keyEvent) {
        LogUtils.debug(TAG, ",isFullScreenPlay=" + isFullScreenPlay());
        // Shortcuts are ignored in small-window play, so keys there go only to the page's own
        // handling.
        if (isFullScreenPlay()) {
            ShortcutKeyUtils.INSTANCE.processKey(keyEvent, mIShortcutListener, mAllCustomShortcutKeys);
        }
    }

    /**
     * Schedules the same MSG_ID_HIDE that the seek paths send, 5000 ms ahead.
     */
    protected void autoHideProgressbarAfter5Secs() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_ID_HIDE, 5000);//五秒后自动隐藏进度条
        }
    }

    /**
     * Seeking past the end triggers the onEnd hook, which is empty here.
     */
    protected void seekToEnd() {
        onEnd();
    }


    protected void unPause() {
        // Only a player that reports STATE_PAUSED is resumed. unpause runs on a new thread, and
        // its exceptions are only logged.
        if (mMediaPlayer != null
                && mMediaPlayer.getPlayState() == BesTVMediaPlayer.STATE_PAUSED) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        mMediaPlayer.unpause();
                    } catch (Exception e) {
                        LogUtils.debug(TAG, "unpause exception, e = " + e.toString());
                    }
                }
            }).start();
        }
    }



    private void initVoiceView() {
        // Voice control is wired only when the surface view created in createViews implements
        // IVoiceViewListener. onCreate calls this after createViews.
        if (mMediaview instanceof IVoiceViewListener) {
            if (mVoicePlayProxy == null) {
                mVoicePlayProxy = new VoicePlayProxy(this, this);
            }
            if (mVoiceEpisodeProxy == null) {
                mVoiceEpisodeProxy = new VoiceEpisodeProxy(this, this);
            }
            initSurfaceviewVoiceTag();
        }
    }

    protected void initSurfaceviewVoiceTag() {
        VoiceTagRepository.getInstance();
        // The surface's command set is the player bag with the episode bag's commands merged in.
        final VoiceRegBag voiceRegBag = VoiceTagRepository.getInstance().getPlayerRegBag(
                getApplicationContext(), true);
        voiceRegBag.addOriginCommands(VoiceTagRepository.getInstance()
                .getEpisodeRegBag(getApplicationContext()).getCommands());
        final IVoiceViewListener surfaceViewVoiceViewListener = (IVoiceViewListener) mMediaview;
        surfaceViewVoiceViewListener.setVoiceRegBag(voiceRegBag);
        surfaceViewVoiceViewListener.setVoiceClickListener(new IVoiceClickListener() {
            @Override
            public VoiceExecuteResult onClick(View view, String command, Intent voiceIntent) {
                LogUtils.showLog(TAG, "setVoiceClickListener command:" + command);
                // Commands are routed by membership: the player bag is checked first, then the
                // episode bag. Anything else yields a result built from false and the command.
                if (VoiceTagRepository.getInstance().getPlayerRegBag(getApplicationContext(), true)
                        .getCommands().containsKey(command)) {
                    return mVoicePlayProxy.onVoice(command, voiceIntent);
                } else if (VoiceTagRepository.getInstance()
                        .getEpisodeRegBag(getApplicationContext()).getCommands()
                        .containsKey(command)) {
                    return mVoiceEpisodeProxy.onVoice(command, voiceIntent);
                }

                return VoiceExecuteResult.create(false, command);
            }
        });
    }

    /**
     * Empty hook, called on the player event thread for each playing event.
     */
    protected void doPlaying(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
    }




    @Override
    public VoiceExecuteResult isVoicePrepared() {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoicePlay() {
        // Every seek and playback voice command here answers with the not-supported text outside
        // full screen.
        if (!isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        }

        // pause() is called from mode 2 here and from mode 0 in onVoicePause, the same two modes
        // that the play/pause key toggles between.
        if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {
            mStateMachine.pause();
        }
        return VoiceExecuteResult.create(true, R.string.voice_command_play_feedback);
    }

    @Override
    public VoiceExecuteResult onVoicePause() {
        if (!isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        }

        if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(0))) {
            mStateMachine.pause();
        }
        return VoiceExecuteResult.create(true, R.string.voice_command_pause_feedback);
    }

    @Override
    public VoiceExecuteResult onVoiceExit() {
        // Finishes the activity at once and still returns the exit feedback.
        finish();
        return VoiceExecuteResult.create(true, R.string.voice_command_exit_play_feedback);
    }

    @Override
    public VoiceExecuteResult onVoiceRestart() {
        if (!isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        }

        // Replays from 0 and shows the bar, which auto-hides after 5000 ms.
        onReplay();
        playerCtrlBarShow();
        autoHideProgressbarAfter5Secs();
        return VoiceExecuteResult.create(true, R.string.voice_command_restart_feedback);
    }

    @Override
    public VoiceExecuteResult onVoiceForward(int offset) {
        if (!isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        }

        // Type 1 means forward by offset.
        return voiceSeek(offset, 1);
    }

    @Override
    public VoiceExecuteResult onVoiceBackward(int offset) {
        if (!isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        }

        // Type -1 means backward by offset.
        return voiceSeek(offset, -1);
    }

    @Override
    public VoiceExecuteResult onVoiceSeek(int position) {
        if (!isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_command_seek_not_support_fs);
        }

        // Type 0 means seek to an absolute position.
        return voiceSeek(position, 0);
    }

    /**
     * Computes the target as the current time plus type times offset. For current 100, offset 30
     * and type -1, it gives 70. Below 0 it replays from the start, above the total it calls
     * seekToEnd, and otherwise it seeks and moves the bar. With no player, it returns the default
     * result without feedback.
     */
    protected VoiceExecuteResult voiceSeek(int offset, int type) {
        if (getMediaPlayer() == null) {
            return VoiceExecuteResult.create();
        }

        int position;
        if (type == 0) {
            position = offset;
        } else {
            position = getMediaPlayer().getCurrentTime() + type * offset;
        }

        if (position < 0) {
            onReplay();
            playerCtrlBarShow();
            autoHideProgressbarAfter5Secs();
        } else if (position > getMediaPlayer().getTotalTime()) {
            seekToEnd();
        } else {
            playerCtrlBarShow();
            autoHideProgressbarAfter5Secs();
            onSeekTo(position);
            mPlayerCtrlBar.setProgress(position);
        }

        String feedback;
        // The feedback names the requested offset or position, not the clamped target. Its prefix
        // is chosen by type.
        if (type == 1) {
            feedback = getString(R.string.voice_command_forward_feedback_prefix) + TimeUtils.getTimeS(offset);
        } else if (type == -1) {
            feedback = getString(R.string.voice_command_backward_feedback_prefix) + TimeUtils.getTimeS(offset);
        } else {
            feedback = getString(R.string.voice_command_seek_feedback_prefix) + TimeUtils.getTimeS(offset);
        }
        return VoiceExecuteResult.create(true, feedback);
    }

    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        // Already full screen: returns the error feedback and leaves the layout alone.
        if (isFullScreenPlay()) {
            return VoiceExecuteResult.create(true, R.string.voice_command_fplay_error_feedback);
        }
        switchPlayerScreen(true);
        return VoiceExecuteResult.create(true, R.string.voice_command_fplay_feedback);
    }

    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeIndex(int index) {
        return VoiceExecuteResult.create();
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        return VoiceExecuteResult.create();
    }

}
