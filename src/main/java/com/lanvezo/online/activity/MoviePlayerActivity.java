/*
 * Runs on-demand video playback on top of BestvBasePlayer. Intent extras from the detail page
 * choose the programme, the episode and the play type. An auth request then returns stream URLs,
 * which are switched to the highest listed bitrate and merged with pre-roll ads before play
 * starts. Remote keys and voice commands drive pause, episode switching and a two-press exit,
 * while trial viewing hands off to an order request whose success resumes at the stored position.
 * Progress is kept as a History bookmark and returned to the caller in a RESULT_CANCELED intent,
 * saved at most once per playback through hasSetBookMark. A ParentControlManager times watching
 * and is paused during ads, buffering and pause; its limits either lock at once or wait for the
 * episode to end.
 */
package com.lanvezo.online.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.manager.PlayerState;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.movieplayer.view.IMovieControl;
import com.lanvezo.online.movieplayer.view.ITopContainer;
import com.lanvezo.online.movieplayer.view.TopContainer;
import com.lanvezo.online.utils.IntentKeyUtils;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.ADInfo;
import com.lanvezo.ott.data.entity.onlinevideo.ADResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.parentcenter.WatchTimeAlertActivity;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Besides the base player hooks, it serves as the IMovieControl bound to TopContainer, listens for
 * market rule changes so it can rebuild its dialogs, and receives the parental watch-time limit
 * callbacks.
 */
public class MoviePlayerActivity extends BestvBasePlayer implements IMovieControl, MarketDataListener,
        ParentControlManager.WatchTimeCountDownCallback {

	/**
	 * 定义视频播放开始广告接口回调
	 */
	private AuthEpgDataCallBack authCallBack;
	/**
	 * Handles the reply to every auth request made in getURLAndPlay. It holds the activity weakly,
	 * so a reply that arrives after the activity is gone does nothing. Return codes are tested in
	 * a fixed order, and 10 is caught before the >= 5 branch. For example, 7 reaches the back-end
	 * error dialog, while 3 or -2 fall through to the final else. Codes 1 and 2 are handled like a
	 * successful order, and 0 sets up trial or free play.
	 */
	static class AuthEpgDataCallBack implements EpgDataCallBack{
        WeakReference<MoviePlayerActivity> mActivityReference;
        public AuthEpgDataCallBack(MoviePlayerActivity mActivity) {
            mActivityReference = new WeakReference<MoviePlayerActivity>(mActivity);
        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            LogUtils.debug(TAG, "into onAuthCallBack");
            MoviePlayerActivity activity = mActivityReference.get();
            if(activity != null) {
                // From here on errorMsg is never null, and resultCode is 0 when there is no
                // result, so every error dialog below receives usable values.
                String errorMsg = bestvResult != null ? bestvResult.getResultMsg() : null;
                if (errorMsg == null) {
                    errorMsg = "";
                }
                int resultCode = bestvResult != null ? bestvResult.getResultCode() : 0;
                if (bestvResult == null ) {
                    LogUtils.error(TAG, "into onAuthCallBack, bestvResult = null ");
                    activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,resultCode,errorMsg);
                } else {
                    AuthResult authResult = (AuthResult)bestvResult.getResultObj();

                    if (authResult == null) {
                        LogUtils.error(TAG, "into onAuthCallBack, authResult = null ");
                        activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,resultCode,errorMsg);
                    } else {
                        activity.updateProductInfoForQos(authResult);
                        if (-1 == authResult.getReturnCode()) {
                            LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = -1 网络异常 ");
                            activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,resultCode,errorMsg);
                        }else if (4 == authResult.getReturnCode()){
                            LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = 4  鉴权错误 ");

                            // Math.abs makes -1001 and 1001 both count as partner failures, while
                            // 1000 or -1000 takes the generic auth-failure dialog.
                            if (Math.abs(resultCode)>1000) {// 如果是合作方的鉴权失败，resultCode > 1000
                                activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,resultCode,errorMsg);
                            }else {
                                activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,resultCode,errorMsg);
                            }
                        }else if (10 == authResult.getReturnCode()){// 运营商返回码
                            LogUtils.debug(TAG, "AuthEpgDataCallBack--authResult = 10  运营商鉴权错误 ");
                            // Unlike the other branches, this one calls DialogUtils directly with
                            // code 0 and the raw message, skipping the EpgErrorCode conversion
                            // that showErrorDialog applies.
                            DialogUtils.getInstance().showErrorDlg(activity,ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,0, errorMsg);
                        }else if (authResult.getReturnCode()>=5){
                            LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = 6  后台系统异常 ");
                            activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,resultCode,errorMsg);
                        }else if (1 == authResult.getReturnCode() || 2 == authResult.getReturnCode())
                        {
                            activity.onOrderOrAuthSuccess(authResult);
                            // updateViewContent starts playback through playWithLog. No trial
                            // setup is needed here because onOrderOrAuthSuccess has just cleared
                            // trySeeTime and switched playType.
                            activity.updateViewContent();
                        }else if (0 == authResult.getReturnCode())
                        {
                            // playType 1005 keeps its value and never gets a trial limit.
                            // Otherwise limited-free content becomes 1002 with no limit, and
                            // everything else becomes 1001 with the server's trial length.
                            if (activity.playType != 1005) {
                                if (authResult.isLimitedFree()) {
                                    activity.playType = 1002;
                                    activity.trySeeTime = -1;
                                } else {
                                    activity.playType = 1001;
                                    activity.trySeeTime = authResult.getTrySeeTime();
                                }
                            } else {
                                activity.trySeeTime = -1;
                            }
                            activity.setTrySeeTime(activity.trySeeTime);

                            // The first CDN URL wins over the single playURL. switchPlayBitRate
                            // must run after playURL is assigned, because it rewrites that same
                            // field.
                            activity.setPlayUrlList(authResult.getPlayURLMultyCDN());
                            if(authResult.getPlayURLMultyCDN().isEmpty())
                            {
                                activity.playURL = authResult.getPlayURL();
                            }
                            else
                            {
                                activity.playURL = authResult.getPlayURLMultyCDN().get(0);
                            }
                            activity.switchPlayBitRate();

                            LogUtils.debug(TAG, "onAuthCallBack success playURL:" + activity.playURL);
                            activity.productList = new ArrayList<Product>();
                            // Collections.copy needs the destination to already hold as many
                            // elements as the source. The list is therefore first filled with that
                            // many nulls, which copy then overwrites one by one.
                            Collections.addAll(activity.productList, new Product[authResult.getOrderProduct().size()]);
                            Collections.copy(activity.productList, authResult.getOrderProduct());
                            // Pre-roll ads were requested just before auth in getURLAndPlay. Only
                            // those already delivered to adLoadListener are merged into the M3U
                            // list built here.
                            activity.setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(activity.videoAdResourceList, activity.playURL));
                            activity.updateViewContent();

                        }else {
                            LogUtils.debug(TAG, "onAuthCallBack error:" + authResult.getReturnCode());
                            activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,resultCode,errorMsg);
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs deferred UI work posted by this class. Message 1 hides the back tip, 2 leaves without
     * changing the bookmark after an order failure, 4 starts the first play once the surface
     * exists, and 5 hides the next-episode tip. The weak reference lets a pending message outlive
     * the activity without holding it, and such messages are then dropped.
     */
    static class MSGHandler extends Handler {
        WeakReference<Activity> mActivityReference;
        public MSGHandler(Activity mActivity) {
            mActivityReference = new WeakReference<Activity>(mActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MoviePlayerActivity activity = (MoviePlayerActivity)mActivityReference.get();
            if(activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.topContainer.hideBackKeyView();
                        break;
                    case 2:
                        activity.exitSetIntentBookmarkNotChange(0);
                        break;
                    case 4:
                        activity.updateViewContent();
                        break;
                    case 5:
                        // Case 5 falls into default, which only breaks, so no other work follows
                        // hiding the tip.
                        activity.topContainer.hideNextTipView();
                    default:
                        break;
                }
            }
        }
    }

    protected static final String TAG = "MoviePlayerActivity";

    /**
     * Delay in milliseconds before message 1 hides the back-key tip and before message 5 hides the
     * next-episode tip.
     */
    private final int BACKTIP_SHOW_DURATION = 3000;

    /**
     * Holds an episode index, not a list position. getCrtEpisodeClipIndex maps it to a position in
     * detail.getVideoClip().
     */
    protected int crtEpisode;//当前播放的视频片源index
    protected ItemDetail detail;//单个媒体详情bean
    private String categoryCode;
    protected String itemCode;
    protected String clipCode;

    /**
     * Refreshed by recordCrtAndTotalTime only while the player reports a total above zero.
     * crtPlayTime also carries the resume point through an order and a bookmark restore.
     */
    private int crtPlayTime;//当前播放时间点
    private int totalPlayTime;//总影片时间

    private int detailTotalTime;//详情页的总时间，为了判断是否播放片尾

    /**
     * True for the first playback after onCreate or onNewIntent. chooseToPlayEpisode and onStop
     * clear it, which makes onInitData resume from crtPlayTime and stops the title and episode
     * list from being set again.
     */
    private boolean isFirstPlaying;
    /**
     * Read from the PlayType extra, with 1003 as the default. 1001 gets the trial limit, 1002
     * records bookmarks and advances episodes, and 1004 and 1005 never write bookmarks. Auth and
     * order replies can move the value to 1001 or 1002.
     */
    private int playType;
    private int trySeeTime;//试看时长
    private String playURL;
    private boolean isNeedOrder = true;//是否需要订购
    private boolean isShowedOrder;

    public List<Product> productList;//传给订购的productList
    private AuthResult orderAuthResult;//传给详情页的播放信息

    private String bestvAdServerAddress;// 广告服务器地址
    private String bestvPauseAdUrl ="";// 暂停图片地址

    private History bookmark;//书签项
    /**
     * saveBookMark moves the value from 0 to 1, and exitSetIntentBookmarkNotChange sets 2. Any
     * nonzero value blocks further saves until onCreate, onNewIntent, onRestart or
     * chooseToPlayEpisode resets it to 0.
     */
    private int hasSetBookMark = 0;//if has setBookMark, 0 is not set, 1is loading, 2,set and save
    /**
     * isOrdering is true from onShowOrder until the order reply arrives, and it keeps onInitData
     * idle. isOrderSuccess marks the next start as a resume after an order and is cleared once
     * used. isInOrderSuccess stays set, so the result intent still carries the order.
     */
    private boolean isOrdering;
    private boolean isOrderSuccess;
    private boolean isInOrderSuccess;
    /**
     * isVideoDataInited turns true in onStartPlay and gates seeking keys, bookmark saving and
     * voice commands. mIsBasePlayerInited limits onInitData to one run per playback.
     */
    private boolean isVideoDataInited;
    private boolean mIsBasePlayerInited;

    private ITopContainer topContainer;
    /**
     * Static so that the static OrderEpgDataCallBack can post to it. Each onCreate and onNewIntent
     * replaces it with a handler bound to the current activity.
     */
    private static MSGHandler mHandler;

    private int mItemDisplayTemplate;
    private boolean mItemDisplayAsc = true;

    /**
     * Each rule and its dialog are set together by initMarketDialog and cleared together when a
     * load fails. mExitDialogHasShown keeps the exit dialog to one showing until the back tip is
     * next shown.
     */
    private BesTVMarketDialog mPauseMarketDialog;
    private MarketRule mPauseMarketRule;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketRule mExitMarketRule;
    private boolean mExitDialogHasShown = false;

    /**
     * Sent in the play QoS log. These start from intent extras and are replaced by
     * updateProductInfoForQos after each auth or order reply.
     */
    private int chargeTypeForQos = 0;//订购信息
    private String productCodeForQos = "";//订购信息
    private String mCurProgrammeRecId;// 推荐位的推荐ID

    private ParentControlManager mParentControlManager;
    /**
     * isPlayed guards playWithLog so a playback starts only once. isChildLocking is true while a
     * watch-time lock is open or pending, and it keeps newly started playback paused.
     */
    private boolean isPlayed;
    private boolean isChildLocking;

	private long programmeEnterTime;

    /**
     * Converts a millisecond span to whole seconds, rounding half up. For example, 90,499 ms gives
     * 90 s and 90,500 ms gives 91 s. A negative span has a remainder of zero or below, so -1,500
     * ms gives -1 s.
     */
    private int getWatchedTime(long endTime, long timeWhenShowLockScreen) {
        LogUtils.debug("Child:MoviePlayerActivity", "getWatchedTime, timeWhenShowLockScreen: " + timeWhenShowLockScreen
                + ", endTime: " + endTime);
        long watchedTimeAfterEverydayLockScreen = endTime - timeWhenShowLockScreen;
        long modeLeft = watchedTimeAfterEverydayLockScreen % 1000;
        long watchedTimeInSeconds = watchedTimeAfterEverydayLockScreen / 1000;
        if (modeLeft >= 500) {
            watchedTimeInSeconds += 1;
        }
        LogUtils.debug("Child:MoviePlayerActivity", "getWatchedTime, watchedTimeInSeconds: " + watchedTimeInSeconds);
        return (int)watchedTimeInSeconds;
    }

    /**
     * Rounds seconds to minutes, half up. For example, 89 s has remainder 29 and gives 1 minute,
     * while 90 s has remainder 30 and gives 2 minutes.
     */
    private int roundWatchedTime(int watchedTimeInSeconds) {
        LogUtils.debug("Child:MoviePlayerActivity", "roundWatchedTime, watchedTimeInSeconds: " + watchedTimeInSeconds);
        int modeLeft = watchedTimeInSeconds % 60;
        int watchedTimeInMinutes = watchedTimeInSeconds / 60;
        if (modeLeft >= 30) {
            watchedTimeInMinutes += 1;
        }
        LogUtils.debug("Child:MoviePlayerActivity", "roundWatchedTime, watchedTimeInMinutes: " + watchedTimeInMinutes);
        return watchedTimeInMinutes;
    }

    /**
     * Set by the lockType 2 callbacks, when a limit was reached but the lock waits for the episode
     * to end. Each timestamp marks where untallied overrun begins. onStop adds the span so far to
     * the manager and moves the mark, and onRestart moves it past time spent away.
     */
    private boolean mShouldShowEverydayLockScreen;
    private long mTimeWhenShowEverydayLockScreen;
    private boolean mShouldShowOnceLockScreen;
    private long mTimeWhenShowOnceLockScreen;

    /**
     * Creates the TopContainer once, using the template and sort order read by
     * initIntentFromDetail, so that method must run first. The control interface is rebound on
     * every call.
     */
    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        if (null == topContainer) {
            topContainer = new TopContainer(this, mItemDisplayTemplate, mItemDisplayAsc);
        }
        topContainer.setIBaseControl(this);
        return topContainer;
    }

    /**
     * Returns null, so this player supplies no bottom container to the base class.
     */
    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        return null;
    }

    /**
     * On key-down, left and right are swallowed while an ad plays or before content has started,
     * matching the check in onKeyUp, so the base player cannot seek at those times.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isOnAD() || !isVideoDataInited) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Apart from BACK, keys do nothing while an ad plays. Otherwise each key first closes
     * whichever overlay is open (the pause view, the back tip or the episode list) before the base
     * player sees it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent evt) {
        if ((isOnAD() && keyCode != KeyEvent.KEYCODE_BACK)) {
            return true;
        }

        if(isVideoDataInited){
            // The position is snapshotted before any branch, since several branches may exit or
            // save a bookmark.
            recordCrtAndTotalTime();
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return super.onKeyUp(keyCode, evt);
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // The episode list opens only for items whose type is not 0, the single-film case,
                // and only when no other overlay is showing. The empty branches still consume the
                // key by returning true.
                if (!isOnAD() && detail.getType() != 0) {
                    if (topContainer.isShowPauseView())
                    {

                    } else if(topContainer.isShowBackKeyView()) {

                    }  else if(topContainer.isShowUpDownKeyView()) {

                    } else {
                        hideCtrlPlant();
                        topContainer.showUpDownKeyView();
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (isOnAD() || !isVideoDataInited) {
                    return true;
                }
                // With the pause view open, left or right closes it and still passes the key to
                // the base player. With the back tip or episode list open, the key is consumed.
                if (topContainer.isShowPauseView()) {
                    topContainer.hidePauseView();
                    return super.onKeyUp(keyCode, evt);
                }
                if (topContainer.isShowBackKeyView()) {
                    return true;
                }
                if (topContainer.isShowUpDownKeyView()) {
                    return true;
                }
                return super.onKeyUp(keyCode, evt);
            }

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (isOnAD()) {
                    return true;
                } else {
                    // OK closes an open pause view and lets the base player handle the key. The
                    // back tip and the episode list swallow OK.
                    if (topContainer.isShowPauseView()) {
                        topContainer.hidePauseView();
                        return super.onKeyUp(keyCode, evt);
                    }

                    if(topContainer.isShowBackKeyView()) {
                        return true;
                    }

                    if(topContainer.isShowUpDownKeyView()) {
                        return true;
                    }

                    // Pressing OK while playing pauses. The pause market dialog is
                    // shown instead of the pause view only when it has loaded, wants to show, and
                    // the cache allows that rule.
                    if(getMediaPlayer() != null && getMediaPlayer().getPlayState() == BesTVMediaPlayer.STATE_PLAYING){
                        if (mPauseMarketDialog != null
                                && !mPauseMarketDialog.isShowing()
                                && mPauseMarketDialog.isPageLoadFinished()
                                && mPauseMarketDialog.shouldShow()
                                && MarketDataCache.INSTANCE.shouldShowMarkRule(mPauseMarketRule)) {
                            mPauseMarketDialog.show();
                            MarketDataCache.INSTANCE.notifyShowMarketRule(mPauseMarketRule);
                        } else {
                            topContainer.showPauseView();
                            updatePauseADContent();
                        }
                        return super.onKeyUp(keyCode, evt);
                    }
                    return super.onKeyUp(keyCode, evt);
                }
            // BACK closes overlays in priority order. It first resumes from the pause view, then
            // exits on a second press while the back tip is shown, then closes the episode list.
            // Only after that does it try the trial, tip and dialog paths below; every BACK
            // outcome except the exit branch returns true.
            case KeyEvent.KEYCODE_BACK:
                LogUtils.debug(TAG, "into onKeyUp KEYCODE_BACK");
                if (topContainer.isShowPauseView()) {
                    topContainer.hidePauseView();
                    onPlayerUnPause();
                    // The watch timer was stopped when playback paused, so it is restarted
                    // together with playback.
                    if (mParentControlManager != null && mParentControlManager.isPaused()) {
                        mParentControlManager.resume();
                    }
                } else if (topContainer.isShowBackKeyView()) {
                    LogUtils.debug(TAG, "into onKeyUp KEYCODE_BACK_BACK");
                    topContainer.hideBackKeyView();
                    // Before content starts, or during an ad, there is no position worth saving,
                    // so the activity leaves with the incoming bookmark unchanged.
                    if(isOnAD() || !isVideoDataInited){
                        LogUtils.debug("isOnAD() " + isOnAD() + "isVideoDataInited " + isVideoDataInited);
                        exitSetIntentBookmarkNotChange(0);
                    } else {
                        exitSetIntentBookmarkChange(false, 0);
                    }
                    return super.onKeyUp(keyCode, evt);
                }else if(topContainer.isShowUpDownKeyView()) {
                    topContainer.hideUpDownKeyView();
                } else if (playType == 1001) {//这里处理真的试看的情况
                	// For playType 1001, a BACK press that closes no control panel exits at once,
                	// unless the exit market dialog opens instead. While an order is in progress,
                	// the dialog check is skipped and the press exits.
                	if(!hideCtrlPlant() && (isOrdering || !shouldShowExitMarketDialog())){
                		exitSetIntentBookmarkNotChange(0);
                	}
                } else if (!hideCtrlPlant() && !shouldShowExitMarketDialog()) {
                    mExitDialogHasShown = false;
                    topContainer.showBackKeyView();
                    Message m = new Message();
                    m.what = 1;
                    mHandler.sendMessageDelayed(m, BACKTIP_SHOW_DURATION);
                }
                return true;
        }
        return super.onKeyUp(keyCode, evt);
    }

    /**
     * Returns true when the exit dialog is already showing or has just been opened, telling
     * callers not to exit. It cancels a showing pause dialog first. The exit dialog opens only
     * when it is loaded, willing and allowed by MarketDataCache, which is then told that it was
     * shown.
     */
    private boolean shouldShowExitMarketDialog() {
        boolean res = false;
        if (mPauseMarketDialog != null && mPauseMarketDialog.isShowing()) {
            mPauseMarketDialog.cancel();
        }
        if (mExitMarketDialog != null && mExitMarketDialog.isShowing()) {
            res = true;
        } else {
            res = mExitMarketDialog != null
                    && !mExitMarketDialog.isShowing()
                    && mExitMarketDialog.isPageLoadFinished()
                    && mExitMarketDialog.shouldShow()
                    && !mExitDialogHasShown
                    && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule);
            if (res) {
                mExitDialogHasShown = true;
                mExitMarketDialog.show();
                MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
            }
        }
        return res;
    }

    /**
     * If a watch-time lock is open or pending, playback that reaches the playing state is paused
     * at once.
     */
    @Override
    protected void doPlaying(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
        super.doPlaying(event);
        if (isChildLocking) {
            mStateMachine.pause();
        }
    }

    /**
     * Runs the order hand-off only once per playback, and only when a trial limit above 0 is set.
     * It closes every overlay, releases the player and stops the watch timer, then sends an order
     * built from the item details. A missing productList ends with the generic play error instead.
     */
    @Override
    public void onShowOrder(boolean isTrySeeEnd) {
        if (trySeeTime > 0 && !isShowedOrder) {
            isOrdering = true;
            isShowedOrder = true;
            LogUtils.debug(TAG, "into onShowOrder trySeeTime " + trySeeTime + " hasCode " + hashCode());
            topContainer.hideBackKeyView();
            topContainer.hidePauseView();
            topContainer.hideUpDownKeyView();
            hideCtrlPlant();

            if (getMediaPlayer() != null) {
                // crtPlayTime is captured before the player is released, so the order success path
                // can resume from this point.
                crtPlayTime = getMediaPlayer().getCurrentTime();
                getMediaPlayer().stop();
                getMediaPlayer().close();
                getMediaPlayer().release();
                if (mParentControlManager != null) {
                    LogUtils.debug("Child:MoviePlayerActivity", "onShowOrder, mParentControlManager.pause()");
                    mParentControlManager.pause();
                }
            }
            LogUtils.debug(TAG, "into onShowOrder " +
                    ((productList == null) ? "productList == null" : "productList != null")
                    + "\n crtPlayTime " + crtPlayTime);

            if (productList == null) {
                LogUtils.error(TAG, "null == productList");
                exitWithError();
            } else {
                OrderParam mOrderParam = new OrderParam();
                mOrderParam.categoryCode = categoryCode;
                mOrderParam.itemName = detail.getName();
                mOrderParam.itemCode = itemCode;
                mOrderParam.clipCode = clipCode;
                mOrderParam.type = detail.getType();
                mOrderParam.actorName = detail.getActor();
                mOrderParam.directorName = detail.getDirector();
                mOrderParam.programmeDesc = detail.getDesc();
                mOrderParam.productList = new ArrayList<Product>();
                // Same pre-sizing as in the auth callback: Collections.copy fails unless the
                // destination already has the source's size.
                Collections.addAll(mOrderParam.productList, new Product[productList.size()]);
                Collections.copy(mOrderParam.productList, productList);
                setNeedFinish(false);

                // The reply goes to orderCallBack. isOrdering stays true until then, which keeps
                // onInitData from starting anything.
                OttDataManager.INSTANCE.order(mOrderParam, orderCallBack);
            }
        }
    }

    /**
     * Records the final position and copies the total into crtPlayTime, so a film that plays to
     * the end bookmarks its full length. For an episode item at playType 1002 with a deferred lock
     * pending, the alert opens and doPlayEnd waits for onActivityResult. All other endings go
     * straight to doPlayEnd.
     */
    @Override
    public void onEnd() {
        recordCrtAndTotalTime();
        if (totalPlayTime > 0) {
            crtPlayTime = totalPlayTime;
        }
        super.onEnd();
        LogUtils.debug("Child:MoviePlayerActivity", "====== onEnd =======");
        if (playType == 1002
                && 1 == detail.getType()) {
            long timeWhenPlayEnd = System.currentTimeMillis();
            // The everyday lock is checked before the once lock. The overrun is added to the
            // everyday total, and to the once total only if its timer has already finished. For
            // example, a lock flagged 125,400 ms before the end gives 125 s. With 3,600 s already
            // stored, the total becomes 3,725 s, which shows as 62 minutes.
            if (mShouldShowEverydayLockScreen) {
                mParentControlManager.pause();
                int watchedTimeInSeconds = getWatchedTime(timeWhenPlayEnd, mTimeWhenShowEverydayLockScreen);
                int everydayRealWatchedTime = mParentControlManager.getEverydayRealWatchedTime() + watchedTimeInSeconds;
                int watchedTimeInMinutes = roundWatchedTime(everydayRealWatchedTime);
                isChildLocking = true;
                mParentControlManager.setEverydayRealWatchedTime(everydayRealWatchedTime);
                if (mParentControlManager.isOnceTimeCountDownTimerFinished()) {
                    int onceRealWatchedTime = mParentControlManager.getOnceRealWatchedTime() + watchedTimeInSeconds;
                    mParentControlManager.setOnceRealWatchedTime(onceRealWatchedTime);
                }
                LogUtils.debug("Child:MoviePlayerActivity", "onEnd, mShouldShowEverydayLockScreen, watchedTimeInSeconds: "
                        + watchedTimeInSeconds + ", watchedTimeInMinutes: " + watchedTimeInMinutes
                        + ", everydayRealWatchedTime: " + everydayRealWatchedTime
                        + ", onceRealWatchedTime: " + mParentControlManager.getOnceRealWatchedTime());
                // Alert type 1 is the everyday limit and 0 the once limit, the same values sent by
                // onEverydayTimeFinish and onOnceTimeFinish.
                WatchTimeAlertActivity.startWatchTimeAlertActivity(MoviePlayerActivity.this,
                        1, watchedTimeInMinutes, mParentControlManager.getLockType());
                return;
            } else if (mShouldShowOnceLockScreen) {
                mParentControlManager.pause();
                int watchedTimeInSeconds = getWatchedTime(timeWhenPlayEnd, mTimeWhenShowOnceLockScreen);
                int onceRealWatchedTime = mParentControlManager.getOnceRealWatchedTime() + watchedTimeInSeconds;
                int watchedTimeInMinutes = roundWatchedTime(onceRealWatchedTime);
                isChildLocking = true;
                if (mParentControlManager.isEverydayTimeCountDownTimerFinished()) {
                    int everydayRealWatchedTime = mParentControlManager.getEverydayRealWatchedTime() + watchedTimeInSeconds;
                    mParentControlManager.setEverydayRealWatchedTime(everydayRealWatchedTime);
                }
                mParentControlManager.setOnceRealWatchedTime(onceRealWatchedTime);
                LogUtils.debug("Child:MoviePlayerActivity", "onEnd, mShouldShowOnceLockScreen, watchedTimeInSeconds: "
                        + watchedTimeInSeconds + ", watchedTimeInMinutes: " + watchedTimeInMinutes
                        + ", everydayRealWatchedTime: " + mParentControlManager.getEverydayRealWatchedTime()
                        + ", onceRealWatchedTime: " + onceRealWatchedTime);
                WatchTimeAlertActivity.startWatchTimeAlertActivity(MoviePlayerActivity.this,
                        0, watchedTimeInMinutes, mParentControlManager.getLockType());
                return;
            }
        }
        doPlayEnd();
    }

    /**
     * Decides what follows the end of playback. At 1002, an episode item either exits with the
     * full-finish result or moves to the next clip, and a film exits as finished. Any other item
     * type is treated as an error. Other play types exit without touching the bookmark.
     */
    private void doPlayEnd() {
        if (getMediaPlayer() != null) {
            totalPlayTime = getMediaPlayer().getIOTVTotalTime();
            LogUtils.debug(TAG, "into onEnd totalPlayTime :" + totalPlayTime);
            getMediaPlayer().stop();
        }
        if (playType == 1002) {
            if (1 == detail.getType()) {
                bookmark = setBookMark(false);
                // The last clip's episode index is taken as the highest available, and reaching it
                // ends the series.
                int maxAvailiableEpisode = (detail.getVideoClip().get(detail.getVideoClip().size() - 1)).getEpisodeIndex();
                if (crtEpisode >= maxAvailiableEpisode) {//播放最后一集
                    exitSetIntentBookmarkChange(true, 0);
                } else {//播放下一集
                    int nextEpisode = 1;
                    int crtEpisodeClipIndex = getCrtEpisodeClipIndex();
                    String nextVideoTitle = "";
                    LogUtils.debug(TAG, "crtEpisodeClipIndex is " + crtEpisodeClipIndex);
                    // The next episode is the next entry in the clip list, not crtEpisode + 1.
                    // With clip indices 1, 2, 3 and 5 and crtEpisode 3, the clip position is 2 and
                    // the next episode is 5. If the current clip is the last entry, nextEpisode
                    // stays 1.
                    if (crtEpisodeClipIndex < detail.getVideoClip().size() - 1) {
                        nextEpisode = (detail.getVideoClip().get(crtEpisodeClipIndex + 1)).getEpisodeIndex();
                        nextVideoTitle = (detail.getVideoClip().get(crtEpisodeClipIndex + 1)).getVideoTitle();
                    }
                    LogUtils.debug(TAG, "nextEpisode is " + nextEpisode);
                    // Template 1 shows the episode number in the tip, and other templates show the
                    // next clip's title. Message 5 hides the tip after BACKTIP_SHOW_DURATION.
                    if (mItemDisplayTemplate == 1) {
                        topContainer.showNextTipView(nextEpisode);
                    } else {
                        topContainer.showNextTipView(nextVideoTitle);
                    }
                    Message m = new Message();
                    m.what = 5;
                    mHandler.sendMessageDelayed(m, BACKTIP_SHOW_DURATION);
                    chooseToPlayEpisode(nextEpisode);
                }
            } else if (detail.getType() == 0) {
                exitSetIntentBookmarkChange(true, 0);
            } else {
                LogUtils.error(TAG, "into onEnd wrong Item TYPE");
                exitWithError();
            }
        } else {
            exitSetIntentBookmarkNotChange(0);
        }
    }

    @Override
    protected void onPause() {
        LogUtils.debug(TAG, "into onPause");
        // Only when nothing has been saved yet and playType is 1002. saveBookMark then sets
        // hasSetBookMark, so later exit paths in the same playback cannot overwrite this bookmark.
        if (hasSetBookMark == 0 && playType == 1002) {
            //用户可能中途退出播放,此时其实是暂停，回到了最近访问界面
            Intent intentToDetail = setResultIntentChangeDetail(false);
            recordCrtAndTotalTime();
            saveBookMark(false, 0, intentToDetail);
        }

        super.onPause();
        // Both market dialogs are cancelled once the activity is paused, so none stays open while
        // it is in the background.
        if (mPauseMarketDialog != null && mPauseMarketDialog.isShowing()) {
            mPauseMarketDialog.cancel();
        }

        if (mExitMarketDialog != null && mExitMarketDialog.isShowing()) {
            mExitMarketDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.debug(TAG, "into onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
    	// Clearing isFirstPlaying makes the next onInitData resume from crtPlayTime instead of
    	// reading the bookmark again.
    	isFirstPlaying=false;

        long timeWhenStop = System.currentTimeMillis();
        LogUtils.debug("Child:MoviePlayerActivity", "into onStop, timeWhenStop: " + timeWhenStop
                + ", isChildLocking: " + isChildLocking);
        if (!isChildLocking) {
            // Overrun since the mark is added now, and the mark moves to timeWhenStop, so a later
            // onStop or onEnd does not count the same span twice. The other counter grows too, but
            // only if its own timer has already finished.
            if (mShouldShowEverydayLockScreen) {
                int watchedTimeInSeconds = getWatchedTime(timeWhenStop, mTimeWhenShowEverydayLockScreen);
                mTimeWhenShowEverydayLockScreen = timeWhenStop;
                int everydayRealWatchedTime = mParentControlManager.getEverydayRealWatchedTime() + watchedTimeInSeconds;
                mParentControlManager.setEverydayRealWatchedTime(everydayRealWatchedTime);
                if (mParentControlManager.isOnceTimeCountDownTimerFinished()) {
                    int onceRealWatchedTime = mParentControlManager.getOnceRealWatchedTime() + watchedTimeInSeconds;
                    mParentControlManager.setOnceRealWatchedTime(onceRealWatchedTime);
                }
                LogUtils.debug("Child:MoviePlayerActivity", "onStop, mShouldShowEverydayLockScreen, watchedTimeInSeconds: "
                        + watchedTimeInSeconds + ", everydayRealWatchedTime: " + everydayRealWatchedTime
                        + ", onceRealWatchedTime" + mParentControlManager.getOnceRealWatchedTime());
            } else if (mShouldShowOnceLockScreen) {
                int watchedTimeInSeconds = getWatchedTime(timeWhenStop, mTimeWhenShowOnceLockScreen);
                mTimeWhenShowOnceLockScreen = timeWhenStop;
                int onceRealWatchedTime = mParentControlManager.getOnceRealWatchedTime() + watchedTimeInSeconds;
                mParentControlManager.setOnceRealWatchedTime(onceRealWatchedTime);
                if (mParentControlManager.isEverydayTimeCountDownTimerFinished()) {
                    int everydayRealWatchedTime = mParentControlManager.getEverydayRealWatchedTime() + watchedTimeInSeconds;
                    mParentControlManager.setEverydayRealWatchedTime(everydayRealWatchedTime);
                }
                LogUtils.debug("Child:MoviePlayerActivity", "onStop, mShouldShowOnceLockScreen, watchedTimeInSeconds: "
                        + watchedTimeInSeconds + ", everydayRealWatchedTime: " + mParentControlManager
                        .getEverydayRealWatchedTime() + ", onceRealWatchedTime: " + onceRealWatchedTime);
            }
        }
        super.onStop();
        // The manager persists its watched totals after the base class has stopped.
        mParentControlManager.saveWatchedTime();
    }

	/**
	 * Stops the watch timer, drops pending handler and overlay messages, unregisters from market
	 * data changes and releases both dialogs, all before the base class destroys itself.
	 */
	@Override
    protected void onDestroy() {
        if (mParentControlManager != null) {
            mParentControlManager.stop();
        }
        LogUtils.debug(TAG, "into onDestroy");
        // mHandler is static, so removing all of its messages here also drops any tip or exit
        // message posted by this instance.
        clearMessageTask();
        topContainer.clearMessageTask();
        MarketDataCache.INSTANCE.removeMarketDataListener(this);
        BesTVMarketDialog.release(mPauseMarketDialog);
        BesTVMarketDialog.release(mExitMarketDialog);
        super.onDestroy();
    }

    @Override
    protected void onDestroyPlayer() {
        // Clearing both flags lets onInitData and playWithLog run again when a new player is set
        // up.
        mIsBasePlayerInited = false;
        isPlayed = false;
        super.onDestroyPlayer();
    }

    public void clearMessageTask() {
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(TAG, "into onRestart");
        // A restart begins a fresh save cycle: preload is off, the order can be offered again, and
        // the bookmark may be saved again.
        setPreLoad(false);
        isShowedOrder = false;
        hasSetBookMark = 0;
        bookmark = null;
        // The overrun counted at onStop starts again from now, as the time away was not watched.
        long now = System.currentTimeMillis();
        if (mShouldShowEverydayLockScreen) mTimeWhenShowEverydayLockScreen = now;
        if (mShouldShowOnceLockScreen) mTimeWhenShowOnceLockScreen = now;
        hideCtrlPlant();
        if (null != mTopContainer) {
            topContainer.hideBackKeyView();
            topContainer.hidePauseView();
            topContainer.hideUpDownKeyView();
        }
        super.onRestart();
        LogUtils.debug(TAG, "onRestart:" + mStateMachine.getState() + "...isChildLocking:" + isChildLocking);
        // After a restart, state modes 0 and 1 receive pause(), and mode 5, logged as the error
        // state, finishes the activity. Any other state is left as the base class set it.
        if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(0))
                || mStateMachine.getState().equals(mStateMachine.getStatebyMode(1))) {
            mStateMachine.pause();
        } else if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(5))) {
            LogUtils.error(TAG, "[onRestart] STATE_ERROR");
            finish();
        }
    }

    @Override
    public void finish() {
        LogUtils.debug(TAG, "into finish");
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isChildLocking = false;
        isOrdering = false;
        isFirstPlaying = true;
        isOrderSuccess = false;
        isInOrderSuccess = false;
        hasSetBookMark = 0;
        isVideoDataInited = false;
        mIsBasePlayerInited = false;
        isPlayed = false;
        setPreLoad(false);
        isShowedOrder = false;
        bookmark = null;
        crtPlayTime = 0;
        trySeeTime = -1;
        bestvAdServerAddress = null;
        programmeEnterTime = System.currentTimeMillis();
        // The handler and both reply callbacks hold this instance weakly. The parental manager
        // reports limit events back through this activity's callbacks.
        mHandler = new MSGHandler(this);
        authCallBack = new AuthEpgDataCallBack(this);
        orderCallBack = new OrderEpgDataCallBack(this);
        mParentControlManager = new ParentControlManager();
        mParentControlManager.setWatchTimeCountDownCallback(this);
        LogUtils.debug(TAG, "into onCreate");
        // Intent extras are read before super.onCreate, so detail, playType and the display
        // template are already set when the base class starts.
        initIntentFromDetail(getIntent());
        super.onCreate(savedInstanceState);

        // Starts loading both market dialogs. Their results arrive through the callbacks inside
        // getMovieMarketRule.
        getMovieMarketRule();
    }

    @Override
    protected void onStart() {
        LogUtils.showLog(TAG, "into onStart");
        super.onStart();
    }

    // 初始化电影/点播 挂起窗 和 退出应用窗
    private void getMovieMarketRule() {
        // A failed load clears the rule and the dialog, so the matching key paths fall back to the
        // plain views.
        MarketDataCache.INSTANCE.getMarketRuleByParams(MarketRule.MOVIE_ACTIVITY_PAUSE,
                categoryCode, itemCode, new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(MarketRule result) {
                        initMarketDialog(MarketRule.MOVIE_ACTIVITY_PAUSE, result);
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error("MoviePlayerActivity",
                                ">> @ onReceiveMarketDataFail of movie pause, errorType: " + errorType);
                        mPauseMarketRule = null;
                        BesTVMarketDialog.release(mPauseMarketDialog);
                        mPauseMarketDialog = null;
                    }
                }, this);

        // The exit rule is fetched with the same category and item codes. Both requests pass this
        // activity as the change listener, which onMarketDataChange answers.
        MarketDataCache.INSTANCE.getMarketRuleByParams(MarketRule.MOVIE_ACTIVITY_EXIT,
                categoryCode, itemCode, new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(MarketRule result) {
                        initMarketDialog(MarketRule.MOVIE_ACTIVITY_EXIT, result);
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error("MoviePlayerActivity",
                                ">> @ onReceiveMarketDataFail of movie exit, errorType: " + errorType);
                        mExitMarketRule = null;
                        BesTVMarketDialog.release(mExitMarketDialog);
                        mExitMarketDialog = null;
                    }
                }, this);
    }

    /**
     * Resets the same per-playback state as onCreate and re-reads the new intent. It keeps the
     * existing reply callbacks and ParentControlManager and does not fetch the market rules again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "into onNewIntent");
        isChildLocking = false;
        isOrdering = false;
        isFirstPlaying = true;
        isOrderSuccess = false;
        isInOrderSuccess = false;
        hasSetBookMark = 0;
        isVideoDataInited = false;
        mIsBasePlayerInited = false;
        isPlayed = false;
        setPreLoad(false);
        isShowedOrder = false;
        bookmark = null;
        crtPlayTime = 0;
        trySeeTime = -1;
        bestvAdServerAddress = null;
        programmeEnterTime = System.currentTimeMillis();
        mHandler = new MSGHandler(this);
        initIntentFromDetail(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public boolean onInitData() {
        LogUtils.debug(TAG, "into onInitData crtEpsilon:" + crtEpisode);
        // Returns early after the first run for a playback. chooseToPlayEpisode and
        // onDestroyPlayer clear the flag so the next playback is set up.
        if(mIsBasePlayerInited) return true;
        mIsBasePlayerInited = true;
        // Nothing is set up while an order is pending. The order reply restarts playback through
        // chooseToPlayEpisode.
        if (!isOrdering) {
            if (detail.getType() == 0) {
                // detailTotalTime comes from the catalogue rather than the player. Films use the
                // item length, and episodes use the current clip's duration; setBookMark compares
                // against it.
                detailTotalTime = detail.getLength();
            } else {
                detailTotalTime = detail.getVideoClip().get(getCrtEpisodeClipIndex()).getDuration();
            }
            if (isFirstPlaying) {
                if (playType == 1001) {
                    setTrySeeTime(trySeeTime);
                } else {
                    setTrySeeTime(-1);
                }

                // A bookmark is used only if it belongs to the current episode and its offset lies
                // strictly inside the duration. For example, offset 1,200 with duration 2,700
                // resumes at 1,200. An offset of 2,700 or 0 leaves the start point unchanged.
                if (null != bookmark && bookmark.getItem_index() == crtEpisode) {
                    int tPlaytime = (int) bookmark.getOffset();
                    int tTotalTime;
                    if (detail.getType() == 0) {
                        tTotalTime = detail.getLength();
                    } else {
                        tTotalTime = detail.getVideoClip().get(getCrtEpisodeClipIndex()).getDuration();
                    }
                    LogUtils.debug(TAG, "read from bookmark, crtPlayTime is:" + tPlaytime + " tTotalTime:" + tTotalTime);
                    if (tPlaytime > 0 && tTotalTime > 0 && tPlaytime < tTotalTime) {
                        setRecordTime(tPlaytime);
                        crtPlayTime = tPlaytime;
                    }
                }
                getURLAndPlay();
            } else if (isOrderSuccess) {
                LogUtils.debug(TAG, "into onInitData isOrderSuccess crtPlayTime: " + crtPlayTime);
                setRecordTime(crtPlayTime);
                getURLAndPlay();
            } else {
                setRecordTime(crtPlayTime);
                LogUtils.debug(TAG, "into clear crtPlayTime:" + crtPlayTime);
                getURLAndPlay();
            }
        }
        return true;
    }

    /**
     * Runs on the UI thread. Any pre-roll with a total above 0 stops the watch timer, and elapse 0
     * restarts it. A call with elapse 0 and total 30 therefore stops and then restarts the timer
     * in the same run.
     */
    @Override
    public void updatePreAD(int elapse, int total) {
        LogUtils.debug("Child:MoviePlayerActivity", "updatePreAD: elapse: " + elapse + ", total: " + total);
        super.updatePreAD(elapse, total);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (total > 0) {
                    mParentControlManager.pause();
                }
                if (elapse == 0) {
                    mParentControlManager.resume();
                }
            }
        });
    }

    @Override
    public void onStartPlay() {
        LogUtils.debug(TAG, "into onStartPlay");
        super.onStartPlay();

        // From here on, content is playing. This unlocks seeking, bookmark saving and voice
        // episode commands.
        isVideoDataInited = true;
        recordCrtAndTotalTime();
        if (topContainer != null
                && 1 == detail.getType()
                && isFirstPlaying) {
            topContainer.showOpTipView();
        }

        // On the first play of an episode item, the on-screen select button opens the episode list
        // on touch-down. Returning false lets the touch continue to other handlers.
        if (1 == detail.getType() && isFirstPlaying) {
            ImageView selectEpisode = (ImageView) findViewById(R.id.player_select_episode);
            if (selectEpisode != null) {
                selectEpisode.setVisibility(View.VISIBLE);
                selectEpisode.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            topContainer.showUpDownKeyView();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Once real content has played, the position is saved into the result before the player goes.
     * During an ad or before start, the incoming bookmark is returned instead.
     */
    @Override
    public void onBeforeDestroyPlayer() {
        if (!isOnAD() && isVideoDataInited) {
            recordCrtAndTotalTime();
            Intent intentToDetail = setResultIntentChangeDetail(false);
            saveBookMark(false, 0, intentToDetail);
        } else {
            setResultIntentNotChangeDetail();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "into surfaceCreated");
        super.surfaceCreated(holder);

        // When a URL is already known on the first play, as with a preload, message 4 runs
        // updateViewContent after this callback returns and so starts playback.
        if (playURL != null && isFirstPlaying) {
            Message m = new Message();
            m.what = 4;
            mHandler.sendMessage(m);
        }
    }

    @Override
    public void onShowRecordSeek(boolean needResetTime) {
        // While the trial-end panel is showing, nothing is hidden and the base seek display is not
        // called at all.
        if (mTrySee != null && mTrySee.isShow()) {
            // 如果试看试看时间结束操作框还显示着
            // 那么久不去隐藏它了
        } else {
            if (null != topContainer) {
                topContainer.hideUpDownKeyView();
                topContainer.hideBackKeyView();
                topContainer.hidePauseView();
                topContainer.hideNextTipView();
            }
            super.onShowRecordSeek(needResetTime);
        }
    }

    @Override
    public void onShowTrySeeTime() {
        if (null != topContainer) {
            topContainer.hideUpDownKeyView();
            topContainer.hideBackKeyView();
            topContainer.hidePauseView();
            topContainer.hideNextTipView();
        }
        super.onShowTrySeeTime();
    }

    /**
     * Handles the reply to the order request made in onShowOrder. Success switches to 1002, clears
     * the trial and reloads the same episode at the saved time. Any missing result or other return
     * code leaves through message 2 without changing the bookmark.
     */
    static class OrderEpgDataCallBack implements EpgDataCallBack {
        WeakReference<MoviePlayerActivity> mActivityReference;
        public OrderEpgDataCallBack(MoviePlayerActivity mActivity) {
            mActivityReference = new WeakReference<MoviePlayerActivity>(mActivity);
        }
        private void exitWithOrderFailure() {
            LogUtils.debug(TAG, "into onOrderCallBack exitWithOrderFailure");
            Message m = new Message();
            m.what = 2;
            // Posts message 2 through the static mHandler, so the exit runs on the handler's
            // looper rather than inside the reply callback.
            mHandler.sendMessage(m);
        }
        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            LogUtils.debug(TAG, "into onOrderCallBack receive");
            MoviePlayerActivity activity = mActivityReference.get();
            if(activity != null) {
                // isOrdering is cleared first, so both the failure exit and the success restart
                // find onInitData free to run.
                activity.isOrdering = false;
                if (bestvResult == null) {
                    LogUtils.error(TAG, "into onOrderCallBack bestvResult = null ");
                    exitWithOrderFailure();
                } else {
                    AuthResult authResult = (AuthResult) bestvResult.getResultObj();
                    if (authResult == null) {
                        LogUtils.error(TAG, "into onOrderCallBack  authResult == null");
                        exitWithOrderFailure();
                    } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                        LogUtils.debug(TAG, "into authResult order Success returnCode" + authResult.getReturnCode());
                        activity.isOrderSuccess = true;
                        activity.isInOrderSuccess = true;
                        activity.playType = 1002;
                        activity.trySeeTime = -1;
                        activity.setTrySeeTime(activity.trySeeTime);
                        activity.onOrderOrAuthSuccess(authResult);
                        // Selecting the same episode again keeps isOrderSuccess and crtPlayTime.
                        // The restarted player therefore resumes where the trial stopped, and
                        // getURLAndPlay skips a second auth.
                        activity.chooseToPlayEpisode(activity.crtEpisode);
                        activity.updateProductInfoForQos(authResult);
                    } else {
                        LogUtils.error(TAG, "into authResult order Fail returnCode " + authResult.getReturnCode());
                        exitWithOrderFailure();
                    }
                }
            }
        }

    }


	/**
     * 初始化当前的电影市场定向化组件
	 * @param ruleType
	 * @param rule
	 */
	private void initMarketDialog(int ruleType, MarketRule rule){
        // A null rule changes nothing. Otherwise the previous dialog for that slot is released
        // before a new one is built and starts loading its page. The key handlers show it only
        // after isPageLoadFinished reports true.
        if(rule != null){
            if (ruleType == MarketRule.MOVIE_ACTIVITY_PAUSE) {
                mPauseMarketRule = rule;
                BesTVMarketDialog.release(mPauseMarketDialog);
                mPauseMarketDialog = new BesTVMarketDialog(MoviePlayerActivity.this);
                mPauseMarketDialog.setMarketRule(mPauseMarketRule);
                mPauseMarketDialog.setCurrentCategoryCode(categoryCode);
                mPauseMarketDialog.setCurrentItemCode(itemCode);
                mPauseMarketDialog.loadUrl();
            } else if (ruleType == MarketRule.MOVIE_ACTIVITY_EXIT) {
                mExitMarketRule = rule;
                BesTVMarketDialog.release(mExitMarketDialog);
                mExitMarketDialog = new BesTVMarketDialog(MoviePlayerActivity.this);
                mExitMarketDialog.setMarketRule(mExitMarketRule);
                mExitMarketDialog.setCurrentCategoryCode(categoryCode);
                mExitMarketDialog.setCurrentItemCode(itemCode);
                mExitMarketDialog.loadUrl();
            }
        }
    }

    private void getURLAndPlay() {
        LogUtils.showLog(TAG, "into getURLAndPlay");
        // For playType 1004 or a preload there is no auth. The URL must already exist, and a null
        // URL ends with the play error.
        if (playType == 1004 || getPreLoad()) {
            if (playURL == null) {
                LogUtils.error(TAG, "trailer or preLoad URL is null, exit");
                exitWithError();
            }
        }  else if(playType == 1005){
            // playType 1005 authorises by category and item only, with no episode details.
            OttDataManager.INSTANCE.auth(categoryCode, itemCode, authCallBack);
        }
        else {
            // Right after an order, the auth result is already applied, so play starts directly
            // and the flag is consumed. Otherwise pre-roll ads are requested and an episode-level
            // auth follows, answered by authCallBack.
            if (isOrderSuccess) {
                playWithLog();
                //把订购成功复位
                isOrderSuccess = false;
            } else {
                loadAdResource(ADTYPE.VIDEO_PRE);
                String episodeIndex = String.valueOf(crtEpisode);
                OttDataManager.INSTANCE.auth(categoryCode, detail.getCode(), clipCode, detail.getServiceCodes(), detail.getType(), episodeIndex, authCallBack);
            }
        }
    }

    private void initIntentFromDetail(Intent intent) {
        // A null intent leaves every field as it was. The rest of the setup then relies on values
        // from an earlier intent.
        if (null == intent) {
            LogUtils.error(TAG, "initIntentFromDetail, intent is null !!");
        } else {
            categoryCode = intent.getStringExtra("CategoryCode");
            itemCode = intent.getStringExtra("ItemCode");
            mCurProgrammeRecId = intent.getStringExtra("RecID");//推荐ID
            mItemDisplayTemplate = intent.getIntExtra("item_display_template", 1);
            mItemDisplayAsc = intent.getBooleanExtra("item_display_asc", true);
            trySeeTime = intent.getIntExtra("trySeeTime", -1);//试看时长
            chargeTypeForQos = intent.getIntExtra("programme_charge_type", 0);
            productCodeForQos = intent.getStringExtra("product_code_list_for_qos");

            detail = (ItemDetail) intent.getSerializableExtra("detail");
            // Defaults to episode 1. clipCode is resolved only after detail has been read, because
            // getClipCodeByEpisodeIndex searches its clips.
            crtEpisode = intent.getIntExtra("episodeIndex", 1);    // clip index
            boolean isPreload = intent.getBooleanExtra("havePrePlay", false);
            setPreLoad(isPreload);
            isNeedOrder = intent.getBooleanExtra("video_need_order", false);
            playType = intent.getIntExtra("PlayType", 1003);
            playURL = intent.getStringExtra("playURL");

            // find clipcode by crt episode
            clipCode = getClipCodeByEpisodeIndex(crtEpisode);

            // For a preload without playURL, the first entry of playURLList becomes the URL, and
            // the whole list is also handed to the base player.
            if (getPreLoad() && playURL == null) {
                playURL = intent.getStringExtra("playURL");

                List<String> playUrlList = intent.getStringArrayListExtra("playURLList");
                setPlayUrlList(playUrlList);
                if (!playUrlList.isEmpty()) {
                    playURL = playUrlList.get(0);
                }
            }

            switchPlayBitRate();
            // Gson returns null for a missing productList string. That is only logged here, and
            // onShowOrder later exits on the null list.
            if (isNeedOrder) {//由前页EPG算好product下发
                productList = new Gson().fromJson(intent.getStringExtra("productList"), new TypeToken<List<Product>>() {
                }.getType());
                if (productList != null) {
                    LogUtils.debug(TAG, "get productList from detail");
                } else {
                    LogUtils.error(TAG, "can not get productList from detail, productList != null");
                }
            }

            // The incoming bookmark is the JSON form of a History. With none, onInitData starts
            // from 0, and exits report no bookmark unless playType is 1002.
            String bookMarkStr = intent.getStringExtra("bookMark");
            if (null == bookMarkStr) {
                bookmark = null;
            } else {
                bookmark = new Gson().fromJson(bookMarkStr, History.class);//传递播放进度值
            }
            LogUtils.debug(TAG, "get a intent\n"
                    + " categoryCode:" + this.categoryCode
                    + "\n itemCode:" + this.itemCode
                    + "\n mCurProgrammeRecId:" + this.mCurProgrammeRecId
                    + " \n isNeedOrder = " + this.isNeedOrder
                    + " preLoad = " + isPreload + "\n"
                    + " trySeeTime:" + this.trySeeTime + "\n"
                    + " clipIdx:" + this.crtEpisode + "\n"
                    + " playType:" + this.playType + "\n"
                    + " isPreLoad:" + this.getPreLoad() + "\n"
                    + " playURL:" + this.playURL + "\n"
                    + " movie name:" + this.detail.getName()
            );
        }
    }

    // 将播放链接中的码率切换为支持的最高码率
    private void switchPlayBitRate() {
        LogUtils.debug(TAG, "switchPlayBitRate, before switch play bitrate: " + playURL);
        List<Integer> supportBitRateList = getAvailableBitRates(playURL);
        if (null == supportBitRateList) {
            LogUtils.error(TAG, "switchPlayBitRate, supportBitRateList is null");
        } else {
            int size = supportBitRateList.size();
            // The list is sorted ascending, so the last entry is the highest. For example,
            // _BitRate=800,4000,1500 becomes [800, 1500, 4000], and the URL is rebuilt with
            // _BitRate=4000. A null or empty rebuilt URL leaves playURL unchanged.
            if (size >= 1) {
                int maxBitRate = supportBitRateList.get(size-1);
                String highBitRatePlayUrl = replaceBitRateValue(playURL, maxBitRate);
                if (!TextUtils.isEmpty(highBitRatePlayUrl)) {
                    playURL = highBitRatePlayUrl;
                }
            }

            LogUtils.debug(TAG, "switchPlayBitRate, after switch play bitrate: " + playURL);
        }

    }

    /**
     * Returns null when the URL or its _BitRate parameter is empty, which switchPlayBitRate treats
     * as nothing to switch. Each comma-separated value goes through Integer.parseInt, so a value
     * such as "auto" throws NumberFormatException out of this method.
     */
    private List<Integer> getAvailableBitRates(String playUrl) {
        List<Integer> bitRateList = null;
        if (TextUtils.isEmpty(playUrl)) {
            LogUtils.error(TAG, "getAvailableBitRates, playUrl is empty !!");
        } else {
            String bitRateValue = Uri.parse(playUrl).getQueryParameter("_BitRate");
            if (TextUtils.isEmpty(bitRateValue)) {
                LogUtils.error(TAG, "getAvailableBitRates, bitRateValue is empty !!");
            } else {
                String[] bitRates = bitRateValue.split(",");
                if (null == bitRates || bitRates.length < 1) {
                    LogUtils.error(TAG, "getAvailableBitRates, bitRates is empty !!");
                } else {
                    bitRateList = new ArrayList<Integer>();
                    for (String bitRateItem : bitRates) {
                        bitRateList.add(Integer.parseInt(bitRateItem));
                    }
                    Collections.sort(bitRateList);
                }
            }
        }
        return bitRateList;
    }

    /**
     * Rebuilds the query from scratch, keeping every parameter and replacing only _BitRate's
     * value. A name that appears twice comes back once with its first value, because
     * getQueryParameterNames yields a set and getQueryParameter returns the first match. Returns
     * null for an empty URL.
     */
    private String replaceBitRateValue(String playUrl, int bitRate) {
        String newPlayUrl = null;
        if (TextUtils.isEmpty(playUrl)) {
            LogUtils.error(TAG, "replaceBitRateValue, playUrl is empty !!");
        } else {
            Uri uri = Uri.parse(playUrl);
            Set<String> params = uri.getQueryParameterNames();
            Uri.Builder newUri = uri.buildUpon().clearQuery();
            for (String param : params) {
                newUri.appendQueryParameter(param, param.equals("_BitRate") ? String.valueOf(bitRate)
                    : uri.getQueryParameter(param));
            }
            newPlayUrl = newUri.build().toString();
        }
        return newPlayUrl;
    }

    /**
     * Matches on episode index, not list position. Returns an empty string when detail, its clip
     * list or a matching clip is missing.
     */
    private String getClipCodeByEpisodeIndex(int episodeIndex) {

        String clipCode = "";

        if (detail != null && detail.getVideoClip() != null) {
            for (VideoClip item : detail.getVideoClip()) {
                if (item.getEpisodeIndex() == episodeIndex) {
                    clipCode = item.getVideoCode();
                    break;
                }
            }
        }
        return clipCode;
    }

    /**
     * Saves the current position into the result, then leaves according to exitType. Every call in
     * this class passes 0.
     */
    private void exitSetIntentBookmarkChange(boolean isAllFinished, int exitType) {
        LogUtils.debug(TAG, "into exitSetIntentBookmarkChange");
        Intent intentToDetail = setResultIntentChangeDetail(isAllFinished);
        saveBookMark(isAllFinished, exitType, intentToDetail);

        switch (exitType) {
            case 0:
                // For a finished programme, the exit market dialog may open instead of leaving. An
                // unfinished one always exits.
                if (!isAllFinished || !this.shouldShowExitMarketDialog()) {
                    exit();
                }
                break;
            case 1: // 异常
                super.onError();
                break;
            case 2: // 切换到后台
                super.onHomeKeyPressed();
                break;
            default:
                exit();
                break;
        }
    }

    /**
     * Sets hasSetBookMark to 2 before leaving, so a later onPause or onBeforeDestroyPlayer cannot
     * save a new bookmark over the unchanged one.
     */
    private void exitSetIntentBookmarkNotChange(int exitType) {
        LogUtils.debug(TAG, "into exitSetIntentBookmarkNotChange");
        this.setResultIntentNotChangeDetail();
        hasSetBookMark = 2;
        switch (exitType) {

            case 0:
                exit();
                break;
            case 1: // 异常
                super.onError();
                break;
            case 2: // 切换到后台
                super.onHomeKeyPressed();
                break;
            default:
                exit();
                break;
        }
    }

    private Intent setResultIntentChangeDetail(boolean isAllFinished) {
        LogUtils.debug(TAG, "into setResultIntentChangeDetail");
        Intent intentToDetail = new Intent();
        if (playType == 1002) {
            // At 1002, a finished series with started content and a film that is not finished
            // report that play can continue. A finished film reports false so the detail page
            // starts over, and any other case continues only if content had started.
            if (isAllFinished && 1 == detail.getType() && isVideoDataInited) {//电视剧完整播放结束
                intentToDetail = setResultIntent(crtEpisode, true);
            } else if (isAllFinished && detail.getType() == 0) {//电影完整播放结束
                intentToDetail = setResultIntent(crtEpisode, false);
            } else {
                intentToDetail = setResultIntent(crtEpisode, isVideoDataInited ? true : false);
            }
        } else {
            // Other play types report the incoming bookmark unchanged. With no bookmark, the
            // result intent carries no extras at all.
            if (null != bookmark) {
                intentToDetail = setResultIntent(bookmark.getItem_index(), bookmark.getOffset() <= 0 ? false : true);
                intentToDetail.putExtra("bookMark",
                        new Gson().toJson(bookmark));
            }
        }
        setResult(RESULT_CANCELED, intentToDetail);
        return intentToDetail;
    }

    /**
     * Reports the current episode at 1002, and the bookmark's episode otherwise. isContinuePlay is
     * true only when the bookmark offset is above 0, and false at 1002 with no bookmark.
     */
    private void setResultIntentNotChangeDetail() {
        LogUtils.debug(TAG, "into setResultIntentNotChangeDetail");
        Intent intentToDetail = new Intent();
        if (playType == 1002) {
            if (null == bookmark) {
                intentToDetail = setResultIntent(crtEpisode, false);
            } else {
                intentToDetail = setResultIntent(crtEpisode,
                        bookmark.getOffset() <= 0 ? false : true);
                intentToDetail.putExtra("bookMark",
                        new Gson().toJson(bookmark));
            }
        } else {
            if (null != bookmark) {
                intentToDetail = setResultIntent(bookmark.getItem_index(), bookmark.getOffset() <= 0 ? false : true);
                intentToDetail.putExtra("bookMark",
                        new Gson().toJson(bookmark));
            }
        }
        setResult(RESULT_CANCELED, intentToDetail);
    }

    /**
     * Updates the stored position only when a player exists and reports a total above 0. An
     * unprepared player therefore never overwrites the last good values.
     */
    private void recordCrtAndTotalTime() {
        LogUtils.debug(TAG, "into recordCrtAndTotalTime, crtPlayTime: " + crtPlayTime + ", totalPlayTime: " + totalPlayTime);
        IOTVMediaPlayer mIOTVMediaPlayer = this.getMediaPlayer();
        if (null != mIOTVMediaPlayer && mIOTVMediaPlayer.getTotalTime() > 0) {
            crtPlayTime = mIOTVMediaPlayer.getCurrentTime();
            totalPlayTime = mIOTVMediaPlayer.getTotalTime();
            LogUtils.debug(TAG, "into recordCrtAndTotalTime success " + crtPlayTime + "|" + totalPlayTime);
        }
    }

    /**
     * Treats a missing player as being on an ad. Key, voice and bookmark checks therefore block
     * until a player exists.
     */
    protected boolean isOnAD() {
        IOTVMediaPlayer mIOTVMediaPlayer = this.getMediaPlayer();
        boolean isOnAD = true;
        if (null != mIOTVMediaPlayer) {
            isOnAD = this.getMediaPlayer().ifAD();
        } else {
            LogUtils.error(TAG, "getMediaPlayer() == null");
        }
        return isOnAD;
    }


    /**
     * 使用intent返回播放结果
     *
     * @param continueEpisode
     * @param isContinuePlay
     */
    private Intent setResultIntent(int continueEpisode, boolean isContinuePlay) {
        Intent intent = new Intent();
        intent.putExtra("crtEpisode", continueEpisode);
        intent.putExtra("isContinuePlay", isContinuePlay);
        // && binds tighter than ||, so the order extras are added only when orderAuthResult is set
        // and at least one of isOrderSuccess or isInOrderSuccess is true.
        if (!isOrderSuccess && !isInOrderSuccess || orderAuthResult == null) {
            LogUtils.debug(TAG, "isOrderSuccess false " + isInOrderSuccess + (orderAuthResult != null));
        } else {//订购成功的信息传出
            LogUtils.debug(TAG, "isOrderSuccess true");
            intent.putExtra("isOrderSuccess", true);
            intent.putExtra("orderAuthResult", new Gson().toJson(orderAuthResult));
        }
        intent.putExtra("playerNormalExited", true);//用来象征播放正常退出
        LogUtils.debug(TAG, "into setResultIntent crtEpisode:" + crtEpisode + " isContinuePlay: " + isContinuePlay);
        return intent;
    }

    /**
     * Returns the previous bookmark when there is nothing to record: no position, an ad, playType
     * 1004, 1005 or 1001. Otherwise it snaps positions near the end, adds a history entry and
     * returns a new History for the current episode.
     */
    private History setBookMark(boolean isAllFinished) {
        AdapterManager.getInstance().getDataCenter();
        History newBookmark;
        LogUtils.debug(TAG, "into setBookMark. isOnAD is "
                + isOnAD() + ", crtPlayTime: " + crtPlayTime + ", detailTotalTime: " + detailTotalTime);

        recordCrtAndTotalTime();
        if (isVideoDataInited) {
            // Forced to at least 1 once content has started, so even a very short watch passes the
            // crtPlayTime <= 0 check below and is recorded.
            crtPlayTime = crtPlayTime > 0 ? crtPlayTime : 1;
        }
        if (crtPlayTime <= 0 || isOnAD()
                || playType == 1004
                || playType == 1005) {
            LogUtils.debug(TAG, "into setBookMark no need to update setBookMark setBookMark is null" + (crtPlayTime <= 0) + " " + isOnAD() + " " + (playType == 1004));
            newBookmark = bookmark;
        } else if (playType == 1001) {
            newBookmark = bookmark;
        } else {
            // For a film within 3 of the catalogue length, or finished, both times snap to
            // detailTotalTime. For example, a length of 5,400 and a position of 5,398 give an
            // offset of 5,400.
            if ((isAllFinished || detailTotalTime - crtPlayTime < 3) && detail.getType() == 0) { //特殊处理方案避免片源总时长有偏差（片头片尾有黑帧处理）
                if (totalPlayTime != detailTotalTime) {
                    LogUtils.debug(TAG, "totalPlayTime : " + totalPlayTime
                            + "   detailTotalTime : " + detailTotalTime);
                    totalPlayTime = detailTotalTime;
                }
                crtPlayTime = totalPlayTime;
            }
            // For an episode near its end, the offset is set 10 before the player's total. A total
            // of 2,700 stores 2,690, so reopening does not start on the closing frames.
            if ((isAllFinished || detailTotalTime - crtPlayTime < 3) && detail.getType() == 1) { //特殊处理方案避免片源总时长有偏差（片头片尾有黑帧处理）
                crtPlayTime = totalPlayTime - 10;
            }
            // 添加开始播放影片的历史
            HisFavSwitchHelper.getInstance().onlineAddHistory(
                    itemCode,
                    categoryCode,
                    detail.getVideoClip().get(getCrtEpisodeClipIndex()).getUri(),
                    StringUtils.getValidImageUrl(detail.getPoster()),
                    crtEpisode,
                    crtPlayTime,
                    detail.getType(),
                    totalPlayTime,
                    detail.getName(),
                    null
            );
            LogUtils.debug(TAG, "not record in bookmark, crtPlayTime:" + crtPlayTime + ", "
                            + "crtEpisode: " + crtEpisode
            );
            newBookmark = new History();
            newBookmark.setCategoryCode(categoryCode);
            newBookmark.setItemCode(itemCode);
            newBookmark.setUri(detail.getVideoClip().get(getCrtEpisodeClipIndex()).getUri());
            newBookmark.setItem_index(crtEpisode);
            newBookmark.setOffset(crtPlayTime);
        }
        return newBookmark;
    }

    /**
     * Returns the list position of crtEpisode's clip. If no clip matches, it falls back to
     * position 0, the first clip.
     */
    private int getCrtEpisodeClipIndex() {
        int i = 0;
        for (; i < detail.getVideoClip().size(); i++) {
            if (crtEpisode == detail.getVideoClip().get(i).getEpisodeIndex()) {
                return i;
            }
        }
        LogUtils.debug(TAG, "not find crtEpisode ClipIndex");
        return 0;
    }

    private void onOrderOrAuthSuccess(AuthResult authResult) {
        // Switches to 1002 unless the type is 1005 and drops any trial. It keeps authResult so
        // setResultIntent can pass it back, and loads the URL the same way as the auth callback.
        if (playType != 1005) {
            playType = 1002;
        }
        trySeeTime = -1;
        setTrySeeTime(trySeeTime);
        mTrySee.hide();
        orderAuthResult = authResult;
        setPlayUrlList(authResult.getPlayURLMultyCDN());
        if (authResult.getPlayURLMultyCDN().isEmpty()) {
            playURL = authResult.getPlayURL();
        } else {
            playURL = authResult.getPlayURLMultyCDN().get(0);
        }
        // A paid programme clears the pre-roll list, so the M3U list built below holds the content
        // URL without those ads.
        if (authResult.isPaidProgramme() && videoAdResourceList != null) {
            videoAdResourceList.clear();
        }
        switchPlayBitRate();
        setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoAdResourceList, playURL));
    }

    /**
     * The server code and message are converted through EpgErrorCode into the dialog text. The
     * dialog itself always receives code 0.
     */
    public void showErrorDialog(ErrorCodeUtils.ErrorType error, int errCode, String errMsg) {
        DialogUtils.getInstance().showErrorDlg(
                MoviePlayerActivity.this,
                error
                , 0, EpgErrorCode.INSTANCE.convertErrorMsg(errCode, errMsg));
    }

    private void exitWithError() {
        LogUtils.debug(TAG, "into exitWithError");
        // The unchanged result is set before the error dialog, so the caller receives the incoming
        // bookmark whatever the dialog does next.
        setResultIntentNotChangeDetail();
        DialogUtils.getInstance().showErrorDlg(MoviePlayerActivity.this, ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL);
    }

    private void updateViewContent() {
        LogUtils.debug(TAG, "into updateViewContent");
        // The title and full episode list are set only on the first play. Later episodes only
        // update the current episode number.
        if (isFirstPlaying) {
            LogUtils.debug(TAG, "into updateViewContent movie title:" + detail.getName());
            topContainer.setMovieTitle(detail.getName());
        }
        // add bestv loadAdResource on pause ad
        loadAdResource(ADTYPE.VIDEO_PAUSE);
        // The old pause image URL is cleared before the server lookup, so an earlier address is
        // not used while the new one loads. The reply chain runs through bestvAdServerCallBack and
        // then bestvADContentCallBack.
        bestvPauseAdUrl = "";
        OttDataManager.INSTANCE.getPauseAdServer(bestvAdServerCallBack); // 暂停图片

        playWithLog();
        if (1 == detail.getType() && playType != 1004) {
            if (isFirstPlaying) {
                topContainer.setTotalEpisode(detail);
            }
            topContainer.setCrtEpisode(crtEpisode);
        }
    }

    private void playWithLog() {

        // Auth replies, message 4 and order success can all reach this method. The flag makes sure
        // only the first one per playback starts the stream.
        if (isPlayed) {
            LogUtils.error(TAG, "already playing, error into playWithLog");
            return;
        } else {
            isPlayed = true;
        }

        LogUtils.debug(TAG, "into playWithLog, playURL" + playURL);
        IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        logInfo.categroyCode = this.categoryCode;
        logInfo.playUrl = this.playURL;
        logInfo.itemCode = this.itemCode;
        logInfo.videoClipCode = this.clipCode;
        logInfo.recommendID = this.mCurProgrammeRecId;
        logInfo.playType = 1;
        logInfo.isOrder = chargeTypeForQos + "";
        logInfo.productCode = productCodeForQos;
        logInfo.channelName = detail.getName();

        if (playType == 1004) {
            logInfo.itemType = 3;
        } else {
            logInfo.itemType = 1;
        }

        // isPay is set only for charge type 1, where it follows whether the intent said an order
        // was needed. Other charge types leave its default.
        if (chargeTypeForQos == 1) {
            if (!isNeedOrder) {
                logInfo.isPay = 0;
            } else {
                logInfo.isPay = 1;
            }
        }

        LogUtils.debug(TAG, "into playWithLog, categroyCode=" + this.categoryCode
                + "\nplayURL" + this.playURL
                + "\nitemCode" + this.itemCode
                + "\nclipCode" + this.clipCode
                + "\nmCurProgrammeRecId" + this.mCurProgrammeRecId);

        // Child lock.
        if (null != getMediaPlayer()) {
            // Buffering stops the watch timer and its end restarts it, on the UI thread. Both are
            // skipped while a lock is active or the activity is finishing.
            getMediaPlayer().setOnBufferingListener(new IBufferingListener() {
                @Override
                public void onBufferingStart() {
                    LogUtils.debug("Child:MoviePlayerActivity", "onBufferingStart, mParentControlManager.pause()");
                    if (!isChildLocking && !MoviePlayerActivity.this.isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mParentControlManager.pause();
                            }
                        });
                    }
                }

                @Override
                public void onBufferingEnd() {
                    LogUtils.debug("Child:MoviePlayerActivity", "onBufferingEnd, mParentControlManager.resume()");
                    if (!isChildLocking && !MoviePlayerActivity.this.isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mParentControlManager.resume();
                            }
                        });
                    }
                }
            });
        }

        startPlayWithLog(logInfo);
        // The watch timer starts only with the first playback. Later episodes rely on the pause
        // and resume calls made elsewhere.
        if (isFirstPlaying) {
            mParentControlManager.start();
        }
    }

    @Override
    public float getDimension(int id) {
        return getResources().getDimension(id);
    }

    /*
     * for RemoteControl 	starts
     * 遥控器的选集逻辑
     */
    @Override
    public void chooseToPlayEpisode(int toPlayEpisode) {
        // The bookmark for the episode being left is computed first, while crtEpisode and the
        // player still describe it.
        if (playType == 1002) {
            bookmark = setBookMark(false);
        }
        topContainer.hideBackKeyView();
        topContainer.hidePauseView();
        topContainer.hideUpDownKeyView();
        this.hideCtrlPlant();
        // isOrderSuccess survives only when the same episode is chosen again. This lets
        // crtPlayTime keep the order resume point, while any other episode starts from 0.
        if (isOrderSuccess) {
            if (crtEpisode != toPlayEpisode) {
                isOrderSuccess = false;
            }
        }
        crtEpisode = toPlayEpisode;
        // find clipcode by crt episode
        clipCode = getClipCodeByEpisodeIndex(crtEpisode);
        if (1 == detail.getType()) {
            topContainer.setCrtEpisode(crtEpisode);
        }
        // Clearing these flags lets onInitData, playWithLog and saveBookMark run again for the new
        // episode.
        isFirstPlaying = false;
        isPlayed = false;
        setPreLoad(false);
        isVideoDataInited = false;
        mIsBasePlayerInited = false;
        hasSetBookMark = 0;
        if (!isOrderSuccess) {
            crtPlayTime = 0;
        }
        LogUtils.debug(TAG, "into chooseToPlayEpisode crtPlayTime: " + crtPlayTime);
        // 这里是我们自己发起的stop
        mStateMachine.resetAll();
        // Resetting the state machine and moving it to mode 3 restarts the base player. Because
        // mIsBasePlayerInited is cleared, the next onInitData sets up the new episode instead of
        // returning early.
        PlayerState playerState = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(playerState);
    }

    @Override
    public void hideUpDownKeyView() {
        topContainer.hideUpDownKeyView();
    }
	
	/*
	 * for RemoteControl 	finished
	 */


    private OrderEpgDataCallBack orderCallBack;
    /**
     * Saves at most once per cycle: any nonzero hasSetBookMark returns at once, and the first call
     * sets it to 1. A null intent, as from onActivityResult, only refreshes the bookmark field
     * without setting a result.
     */
    private void saveBookMark(final boolean isAllFinished, int exitType, Intent intentToDetail) {
        if (hasSetBookMark != 0) {
            LogUtils.debug(TAG, "saveBookMark have executed : " + hasSetBookMark);
            return;
        } else {
            hasSetBookMark = 1;
        }
        bookmark = setBookMark(isAllFinished);
        if (bookmark != null) {
            LogUtils.debug(TAG, "into SetBookMarkThread bookmark != null");
            if (intentToDetail != null) {
                intentToDetail.putExtra("bookMark", new Gson().toJson(bookmark));
            }
        }
        if (intentToDetail != null) {
            setResult(RESULT_CANCELED, intentToDetail);
        }
    }

    /**
     * Replaces the intent-supplied QoS charge type and product code with values from the latest
     * auth or order reply. The next playWithLog sends them.
     */
    private void updateProductInfoForQos(AuthResult authResult) {
        this.chargeTypeForQos = authResult.getChargeType();
        this.productCodeForQos = IntentKeyUtils.getProductCodeForQos(authResult);
    }

    /**
     * Glide target for the pause image that holds the activity weakly. A load finishing after the
     * activity is gone is dropped.
     */
    private static final class PauseAdTarget extends SimpleTarget<Drawable> {

        final WeakReference<MoviePlayerActivity> weakReference;

        PauseAdTarget(MoviePlayerActivity moviePlayerActivity) {
            this.weakReference = new WeakReference<MoviePlayerActivity>(moviePlayerActivity);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource,
                                    @Nullable Transition<? super Drawable> transition) {
            if (resource != null) {
                MoviePlayerActivity moviePlayerActivity = weakReference.get();
                if (moviePlayerActivity != null) {
                    moviePlayerActivity.setAd(resource);
                }
            }
        }
    }

    /**
     * 视频暂停广告地址和图片广告信息回调
     */
    private EpgDataCallBack bestvAdServerCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // Only a successful reply with a non-empty address triggers the content request. Any
            // other reply leaves bestvPauseAdUrl empty.
            if (result != null && result.isSuccessed()) {
                bestvAdServerAddress = (String) result.getResultObj();
                if (!TextUtils.isEmpty(bestvAdServerAddress)) {
                    LogUtils.debug(TAG, "bestvAdServerAddress " + bestvAdServerAddress);

                    OttDataManager.INSTANCE.getAdContent(bestvAdServerAddress, categoryCode, itemCode, "1",
                            null, bestvADContentCallBack);
                }
            }
        }
    };

    /**
     * 视频暂停广告图片地址回调
     */
    private EpgDataCallBack bestvADContentCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // Takes the first media resource's URL. A null result, null ADResult or empty list
            // leaves bestvPauseAdUrl as it was.
            if (result != null) {
                ADResult mADResult = (ADResult) result.getResultObj();
                if (mADResult != null) {
                    ArrayList<ADInfo> meidaResource = mADResult.getItems().getMeidaResource();
                    if (meidaResource != null && !meidaResource.isEmpty()) {
                        bestvPauseAdUrl = meidaResource.get(0).getAdURL();
                    }
                }

            }
        }
    };

    /**
     * 更新暂停广告内容
     */
    protected void updatePauseADContent() {
        // A loaded local image ad is preferred and reported as displayed. Otherwise the server
        // image URL is used if one arrived. Either way, a fresh pause ad is requested for the next
        // pause.
        SimpleTarget<Drawable> pauseAdTarget = new PauseAdTarget(this);
        if (!imageAdResourceList.isEmpty()) {
            LogUtils.showLog(TAG, "imageCreativeInfos.get(0).getPath()=" + imageAdResourceList.get(0).getUri());
            ImageUtils.displayLocalFile(imageAdResourceList.get(0).getUri(), pauseAdTarget, 0);
            // report Ad success
            AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PAUSE, imageAdResourceList.get(0).getAdvertisingId(),
                    itemCode, categoryCode);
        } else if (!TextUtils.isEmpty(bestvPauseAdUrl)) {
            ImageUtils.displayImageView(this, bestvPauseAdUrl, pauseAdTarget, 0);
        }
        // send next pause ad request
        loadAdResource(ADTYPE.VIDEO_PAUSE);
    }


    @Override
    public void onAdPlayFinished(String adTime, String contentCode) {
        LogUtils.showLog(TAG, "onAdPlayFinished,contentCode=" + contentCode);
        // Pre-roll start and finish are reported with this item's codes. The finish report also
        // passes the ad time it was given.
        AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PRE, contentCode, itemCode, categoryCode, adTime, "2");
    }

    @Override
    public void onAdPlayStart(String contentCode) {
        LogUtils.showLog(TAG, "onAdPlayStart,contentCode=" + contentCode);
        AdProxy.INSTANCE.reportAdDisplayStart(ADTYPE.VIDEO_PRE, contentCode, itemCode, categoryCode);
    }


    @Override
    public VoiceExecuteResult isVoicePrepared() {
        // Voice commands are refused during an ad and while content is still loading, and accepted
        // otherwise.
        return isOnAD() ? VoiceExecuteResult
                .create(false, R.string.voice_onad_feedback) : !isVideoDataInited ? VoiceExecuteResult
                .create(false, R.string.voice_is_loading) : VoiceExecuteResult.create(true, "");
    }

    @Override
    public VoiceExecuteResult onVoiceExit() {
        // Like the back-key exit, before content starts the incoming bookmark is kept. After that,
        // the position is refreshed and saved.
        if (!isVideoDataInited) {
            exitSetIntentBookmarkNotChange(0);
        } else {
            recordCrtAndTotalTime();
            exitSetIntentBookmarkChange(false, 0);
        }
        return VoiceExecuteResult.create(true, R.string.voice_command_exit_play_feedback);
    }

    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        // Answers with the full-screen feedback string and changes nothing.
        return VoiceExecuteResult.create(true, R.string.voice_command_fplay_error_feedback);
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        VoiceExecuteResult result;
        if (detail.getType() == 0) {
            result = VoiceExecuteResult.create(true, R.string.voice_epi_single_not_support);
        } else {
            // Unlike doPlayEnd, which takes the next entry in the clip list, this steps the
            // episode number by one. It refuses only when the current episode equals the last
            // clip's index.
            int maxAvailableEpisode = (detail.getVideoClip().get(detail.getVideoClip().size() - 1)).getEpisodeIndex();
            if (crtEpisode == maxAvailableEpisode) {
                result = VoiceExecuteResult.create(true, R.string.voice_epi_last);
            } else {
                int index = crtEpisode + 1;
                this.chooseToPlayEpisode(index);
                result = VoiceExecuteResult.create(true, String.format(this.getString(R.string.voice_command_format_epi), index));
            }
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        VoiceExecuteResult result;
        // Mirrors the up/down key: for non-film items with no ad playing, it opens the episode
        // list or reports that it is already open.
        if (!isOnAD() && detail.getType() != 0) {
            if (topContainer.isShowUpDownKeyView()) {
                result = VoiceExecuteResult.create(true, R.string.voice_epi_operated_by_select);
            } else {
                this.hideCtrlPlant();
                topContainer.showUpDownKeyView();
                result = VoiceExecuteResult.create(true, R.string.voice_command_episode_UI);
            }
        } else {
            result = VoiceExecuteResult.create(true, R.string.voice_epi_single_not_support);
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        VoiceExecuteResult result;
        if (detail.getType() == 0) {
            result = VoiceExecuteResult.create(true, R.string.voice_epi_single_not_support);
        } else if (crtEpisode == 1) {
            result = VoiceExecuteResult.create(true, R.string.voice_epi_first);
        } else {
            int index = crtEpisode - 1;
            // The player is stopped before chooseToPlayEpisode, which then computes the outgoing
            // bookmark. The episode number steps down by one, and episode 1 is treated as the
            // first.
            if (getMediaPlayer() != null) {
                getMediaPlayer().stop();
            }
            this.chooseToPlayEpisode(index);
            result = VoiceExecuteResult.create(true, String.format(this.getString(R.string.voice_command_format_epi), index));
        }
        return result;
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeIndex(int index) {
        VoiceExecuteResult result;
        if (detail.getType() == 0) {
            result = VoiceExecuteResult.create(true, R.string.voice_epi_single_not_support);
        } else {
            // An index above the last clip's index is refused. An index of 0 or below counts back
            // from it: with 20 episodes, 0 selects 20 and -1 selects 19. Asking for the current
            // episode only reports it.
            int maxAvailableEpisode = (detail.getVideoClip().get(detail.getVideoClip().size() - 1)).getEpisodeIndex();
            if (index > maxAvailableEpisode) {
                result = VoiceExecuteResult.create(true, R.string.voice_epi_gtt);
            } else {
                index = (index <= 0) ? (index + maxAvailableEpisode) : index;
                if (index != crtEpisode) {
                    if (getMediaPlayer() != null) {
                        getMediaPlayer().stop();
                    }
                    this.chooseToPlayEpisode(index);
                    result = VoiceExecuteResult.create(true, String.format(this.getString(R.string.voice_command_format_epi), index));
                } else {
                    result = VoiceExecuteResult.create(true, String.format(this.getString(R.string.voice_epi_index_current), index));
                }
            }
        }
        return result;
    }

    private void setAd(Drawable resource) {
        // The image is applied only while the pause view is still open. An image that arrives
        // after unpausing is dropped.
        if (resource != null && topContainer.isShowPauseView()) {
            topContainer.setAd(resource);
            topContainer.showPauseADView();
        }
    }

    @Override
    public void onSeekEnd() {
        LogUtils.debug("Child:MoviePlayerActivity", "onSeekEnd");
        super.onSeekEnd();
        // The watch timer restarts when a seek finishes.
        mParentControlManager.resume();
    }

    @Override
    public void onPlayerUnPause() {
        LogUtils.debug("Child:MoviePlayerActivity", "onPlayerUnPause");
        super.onPlayerUnPause();
        // Playing again closes the pause view if it is still shown.
        if (topContainer.isShowPauseView()) {
            topContainer.hidePauseView();
        }
    }

    @Override
    protected void doOnPlayerPause() {
        LogUtils.debug("Child:MoviePlayerActivity", "doOnPlayerPause");
        super.doOnPlayerPause();
        // Keeps the watch timer in step with the state after a pause toggle: mode 2 stops it, and
        // modes 0 and 1 restart it.
        if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {
            mParentControlManager.pause();
        } else if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(0))
                || mStateMachine.getState().equals(mStateMachine.getStatebyMode(1))) {
            mParentControlManager.resume();
        }
    }

    @Override
    public void onPlayerPause() {
        LogUtils.debug("Child:MoviePlayerActivity", "onPlayerPause");
        super.onPlayerPause();
        // A pause from the base player shows the pause view if it is not already open.
        if (!topContainer.isShowPauseView()) {
            topContainer.showPauseView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("Child:MoviePlayerActivity", "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // With lockType 1, an OK resets the counter named by alert_type, unlocks and restarts the
        // timer. With lockType 2, it clears the pending flags, resets their counters and runs the
        // deferred end of playback. Any other result saves progress and closes the player.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                int lockType = mParentControlManager.getLockType();
                int alertType = 0;
                if (data != null) {
                    alertType = data.getIntExtra("alert_type", 0);
                }
                LogUtils.debug("Child:MoviePlayerActivity", "onActivityResult, lockType: " + lockType
                        + ", alertType: " + alertType);

                if (lockType == 1) {
                    // alert_type 0 and 1 match the values passed when the once and everyday limits
                    // opened the alert. Any other value resets neither counter.
                    if (alertType == 0) {
                        mParentControlManager.resetOnceRealWatchedTime();
                    } else if (alertType == 1) {
                        mParentControlManager.resetEverydayRealWatchedTime();
                    }
                    isChildLocking = false;
                    // If the state is mode 2, in which doOnPlayerPause stops the timer, pause() is
                    // called on the state machine before the timer resumes.
                    if (mStateMachine.getState().equals(mStateMachine.getStatebyMode(2))) {
                        mStateMachine.pause();
                    }
                    mParentControlManager.resume();
                } else if (lockType == 2) {
                    if (mShouldShowOnceLockScreen) {
                        mShouldShowOnceLockScreen = false;
                        mParentControlManager.resetOnceRealWatchedTime();
                    }
                    if (mShouldShowEverydayLockScreen) {
                        mShouldShowEverydayLockScreen = false;
                        mParentControlManager.resetEverydayRealWatchedTime();
                    }
                    isChildLocking = false;
                    mParentControlManager.resume();
                    // The end-of-playback step that onEnd skipped runs now, moving to the next
                    // episode or exiting.
                    doPlayEnd();
                }
            } else {
                // Leaving the alert without OK saves progress without a result intent and closes
                // the player.
                saveBookMark(false, 0, null);
                MoviePlayerActivity.this.finish();
                LogUtils.debug("Child:MoviePlayerActivity", "onActivityResult, cancelled .");
            }
        }
    }

    @Override
    public boolean allowThrottle() {
        // Always allow throttle in playing state
        return true;
    }

    @Override
    public boolean canShowDialog() {
        // Throttle dialogs follow the parental manager's decision. resumePlay and stopPlay below
        // do nothing in this player.
        return mParentControlManager.shouldShowThrottle();
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public void stopPlay() {
    }

    @Override
    public int getThrottleIntervalMin() {
        // Minutes are read from the TM_THROTTLE_VIDEO_WAIT_IN_MIN key, with "10" as the fallback.
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "10");
    }

    /**
     * A successful load replaces the list for its type with the delivered one. A failed load
     * empties the current list, so a stale pre-roll or pause image is not reused.
     */
    AdLoadListener adLoadListener = new AdLoadListener() {

        @Override
        public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> advertisingList) {
            LogUtils.showLog(TAG, "adLoadListener,onLoadAdSuccess,adtype=" + adtype);
            if (adtype == ADTYPE.VIDEO_PRE) {
                videoAdResourceList = advertisingList;
            } else if (adtype == ADTYPE.VIDEO_PAUSE) {
                imageAdResourceList = advertisingList;
            }
        }

        @Override
        public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
            LogUtils.showLog(TAG, "adLoadListener,onLoadAdFail,adtype=" + adtype);
            if (adtype == ADTYPE.VIDEO_PRE) {
                if (videoAdResourceList != null) {
                    videoAdResourceList.clear();
                }
            } else if (adtype == ADTYPE.VIDEO_PAUSE) {
                if (imageAdResourceList != null) {
                    imageAdResourceList.clear();
                }
            }
        }

    };

    /**
     * Each call requests one ad type for the current category and item. Results land in
     * adLoadListener later, so code reading the lists straight after the call sees only earlier
     * results.
     */
    private void loadAdResource(ADTYPE adtype) {
        LogUtils.showLog(TAG, "loadAdResource,adtype=" + adtype);
        AdProxy.INSTANCE.loadAdContent(adtype, adLoadListener, categoryCode, itemCode);
    }

    /**
     * Pre-roll entries feed the M3U list, and pause entries feed the pause view. Both start empty
     * and are replaced or cleared by adLoadListener.
     */
    List<Advertising> videoAdResourceList = new ArrayList<Advertising>();
    List<Advertising> imageAdResourceList = new ArrayList<Advertising>();

    @Override
    public void onMarketDataChange() {
        // Any change in market data reloads both rules. On success, initMarketDialog replaces the
        // existing dialogs.
        this.getMovieMarketRule();
    }

    /**
     * 家长控制管理器相关，用以出现播放到达时间事件
     */
    @Override
    public void onOnceTimeFinish(int watchedTimeInMinutes) {
        LogUtils.debug("Child:MoviePlayerActivity", "onOnceTimeFinish");
        // With lockType 1, the timer stops and the alert opens at once. With lockType 2, only the
        // first callback records the lock time, so repeated callbacks do not move the start of the
        // overrun.
        int lockType = mParentControlManager.getLockType();
        if (lockType == 1) {//每次直接弹出
            LogUtils.debug("Child:MoviePlayerActivity", "onOnceTimeFinish, lock direct");
            mParentControlManager.pause();
            isChildLocking = true;
            WatchTimeAlertActivity.startWatchTimeAlertActivity(MoviePlayerActivity.this,
                    0, watchedTimeInMinutes, mParentControlManager.getLockType());
        } else if (lockType == 2) {//在点播播放结束后锁屏
            if (!mShouldShowOnceLockScreen) {
                mShouldShowOnceLockScreen = true;
                mTimeWhenShowOnceLockScreen = System.currentTimeMillis();
            }
            LogUtils.debug("Child:MoviePlayerActivity", "onOnceTimeFinish, lock when play end, "
                    + "mTimeWhenShowOnceLockScreen: " + mTimeWhenShowOnceLockScreen);
        }
    }

    @Override
    public void onEverydayTimeFinish(int watchedTimeInMinutes) {
        LogUtils.debug("Child:MoviePlayerActivity", "onEverydayTimeFinish"
                + ", watchedTimeInMinutes: " + watchedTimeInMinutes);
        // Same handling as onOnceTimeFinish, but it opens the alert with type 1 and uses the
        // everyday flag and timestamp.
        int lockType = mParentControlManager.getLockType();
        if (lockType == 1) {//每次直接弹出
            LogUtils.debug("Child:MoviePlayerActivity", "onEverydayTimeFinish, lock direct");
            mParentControlManager.pause();
            isChildLocking = true;
            WatchTimeAlertActivity.startWatchTimeAlertActivity(MoviePlayerActivity.this,
                    1, watchedTimeInMinutes, mParentControlManager.getLockType());
        } else if (lockType == 2) {
            if (!mShouldShowEverydayLockScreen) {
                mShouldShowEverydayLockScreen = true;
                mTimeWhenShowEverydayLockScreen = System.currentTimeMillis();
            }
            LogUtils.debug("Child:MoviePlayerActivity", "onEverydayTimeFinish, lock when play end, "
                    + "mTimeWhenShowEverydayLockScreen: " + mTimeWhenShowEverydayLockScreen);
        }
    }


    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicLivePlayerActivity", "sendPageVisitedQosLog");
        // Builds a page-visit record for this item from the base class's enter and leave times and
        // sends it through the QoS proxy.
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("PlayPage");
        qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_PLAY);
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
        qosLog.setContentCode(itemCode);
        qosLog.setContentName(detail.getName());
        qosLog.setContentCategory(categoryCode);
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

}
