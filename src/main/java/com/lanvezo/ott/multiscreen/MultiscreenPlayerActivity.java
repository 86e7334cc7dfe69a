/*
 * Plays a video pushed to the TV from a phone or another source on top of the base player. The
 * intent is parsed into fields, and each new request resets that state and replaces the message
 * handler. Requests that carry a phone-supplied URL play it directly; others first query item
 * details on a worker thread (except types 2 and 3), then run authorization to get the URL.
 * Preroll and pause ads load alongside playback. The play call waits until the surface exists, and
 * the outcome is reported back to the phone over XMPP.
 */
package com.lanvezo.ott.multiscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.hisfav.DetailInfo;
import com.lanvezo.ott.data.entity.onlinevideo.ADInfo;
import com.lanvezo.ott.data.entity.onlinevideo.ADResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.ott.multiscreen.view.IMovieControl;
import com.lanvezo.ott.multiscreen.view.ITopContainer;
import com.lanvezo.ott.multiscreen.view.TopContainer;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.TDCImpServiceFactory;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiscreenPlayerActivity extends BestvBasePlayer implements IMovieControl {
  /**
   * Delay in milliseconds before the back-key tip hides, since it is passed to sendMessageDelayed;
   * a second back press within this window exits.
   */
  private final int BACKTIP_HIDE_DURATION = 3000;
  /**
   * Reset to NOT_SET by initStateData for each request and moved to SETTED by saveBookMark, so
   * onNewIntent does not save the same item a second time.
   */
  private final int BOOKMARK_STATE_NOT_SET = 1;
  private final int BOOKMARK_STATE_SETTED = 2;
  /**
   * Delay in milliseconds between the not-ordered toast and finish().
   */
  private final int FAILED_TIP_SHOW_TIME = 1500;
  private String mPlayURL;
  private String mItemCode;
  private String mMsgId;
  /**
   * Play type from the intent, later possibly overwritten by detail info or the auth retry; 2 and
   * 3 skip detail lookup, seeking and bookmarks.
   */
  private int mType;
  private String mUserId;
  private String mLiveBackStartTime;
  private String mLiveBackEndTime;
  private String mContentName;
  private int mTotalPlayTime;
  private int mCrtPlayTime;
  private int mCrtEpisode;
  private int mBookMarkSetState;
  /**
   * Set true by surfaceCreated and onNewIntent and false by onCreate and onBeforeDestroyPlayer;
   * playWithLog polls until it is true.
   */
  private boolean mIsPlayerInit;
  /**
   * True only after onStartPlay; it gates bookmark saving, seek keys and whether a failure result
   * is still owed to the phone.
   */
  private boolean mIsPlayerPrepared;
  private long mProgrammeEnterTime;
  private ITopContainer mTopContainer;
  /**
   * Static, so MSGHandler.handleMessage can compare itself with the current instance and drop
   * messages from replaced handlers.
   */
  private static MSGHandler mHandler;
  private String mAdServerAddress;
  private String mAdURL;
  private String mIcon;
  private String mStartFrom;
  /**
   * Set from the auth result; when true, preroll creatives are cleared and playWithLog does not
   * rebuild the playlist with ads.
   */
  private boolean mIsPaidProgramme;

  @Override
  protected IViewBase getBottomContainer(ViewGroup parent) {
    // No bottom container is supplied to the base player.
    return null;
  }

  @Override
  protected IViewBase getTopContainer(ViewGroup parent) {
    // The container is created once and reused across requests; only its control binding is
    // refreshed on each call.
    if (mTopContainer == null) {
      mTopContainer = new TopContainer(this, 1);
    }
    mTopContainer.setIBaseControl(this);
    return mTopContainer;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LogUtils.showLog("MultiscreenPlayer", "into onCreate");
    // Cleared before super.onCreate so that playWithLog keeps polling until surfaceCreated reports
    // a usable surface.
    mIsPlayerInit = false;
    super.onCreate(savedInstanceState);
    getDataAndPlay(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    LogUtils.showLog("MultiscreenPlayer","into onNewIntent");
    // 停止player
    if (getMediaPlayer() != null)
      getMediaPlayer().stop();
    if (mBookMarkSetState == BOOKMARK_STATE_NOT_SET)
      saveBookMark();
    if (!mIsPlayerPrepared)
      sendMsgToXMPP(1);
    // The surface from the previous item still exists, so playback may start at once without
    // waiting for surfaceCreated.
    mIsPlayerInit = true;
    mStateMachine.resetAll();
    hideCtrlPlant();
    if (mTopContainer != null) {
      mTopContainer.hideUpDownKeyView();
      mTopContainer.hideBackKeyView();
      mTopContainer.hidePauseView();
    }

    super.onNewIntent(intent);
    getDataAndPlay(intent);
  }

  @Override
  protected void onResume() {
    LogUtils.showLog("MultiscreenPlayer","into onResume");
    super.onResume();
    // Resuming before the surface exists would reach a player that is not ready, so unpause only
    // runs once initialized.
    if (mIsPlayerInit && getMediaPlayer() != null) {
      getMediaPlayer().unpause();
    }
  }

  private void getDataAndPlay(Intent intent) {
    initStateData();
    parseIntent(intent);
    // A phone request that carries a URL skips detail lookup and authorization and plays that URL
    // as given; an empty URL shows an error dialog and reports failure to the phone.
    if ("fromphone".equalsIgnoreCase(mStartFrom)) {
      if (TextUtils.isEmpty(mPlayURL)) {
        LogUtils.error("MultiscreenPlayer", "start from phone, but playUrl is empty");
        DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_INVALID);
        sendMsgToXMPP(1);
      } else {
        loadAdResource(ADTYPE.VIDEO_PRE);
        loadAdResource(ADTYPE.VIDEO_PAUSE);
        updateViewContent();
      }
    } else {
      // Every other request gets its URL through authorization, with a detail lookup first unless
      // the type is 2 or 3.
      queryDetailInfoTask();
    }
  }

  private void queryDetailInfoTask() {
    LogUtils.showLog("MultiscreenPlayer","into queryDetailInfoTask");
    // 如果是直播暂停和直播回看，不需要调用queryItemDetail
    if (mType == 2 || mType == 3) {
      getUrlAndPlay();
    } else {
      // The lookup runs off the main thread, and its result comes back as message 11301, 11302 or
      // 11303 on mHandler, which calls onReceiveDetailInfo.
      new Thread(new Runnable() {
        @Override
        public void run() {
          HisFavSwitchHelper.getInstance().queryItemDetail(mItemCode, "", mHandler);
        }
      }).start();
    }
  }

  private void getUrlAndPlay() {
    LogUtils.showLog("MultiscreenPlayer","into getUrlAndPlay " + mTotalPlayTime + " " + mCrtPlayTime);
    // The episode is sent as a string, so episode 3 is passed as "3"; the result arrives in
    // onAuthCallBack.
    OttDataManager.INSTANCE.auth("", mItemCode, "", "", mType, mCrtEpisode + "", onAuthCallBack);
  }

  private void initStateData() {
    LogUtils.showLog("MultiscreenPlayer","into initStateData");
    mBookMarkSetState = BOOKMARK_STATE_NOT_SET;
    // Runs at the start of every request so no value from the previous item leaks into the new
    // one.
    setPreLoad(false);
    mCrtPlayTime = 0;
    mIsPlayerPrepared = false;
    mAdServerAddress = null;
    mAdURL = null;
    mIsPaidProgramme = false;
    // Only the preroll list is replaced here; the pause-ad list keeps its contents until the next
    // load replaces or clears it.
    videoCreativeInfos = new ArrayList<>();
    mProgrammeEnterTime = System.currentTimeMillis();
    // A new handler is created for each request after the previous one is emptied. The static field
    // always points at the latest one, which is the one clearMessageTask() empties.
    if (mHandler != null)
      mHandler.removeCallbacksAndMessages(null);
    mHandler = new MSGHandler(this);
  }



  @Override
  protected void onDestroy() {
    LogUtils.showLog("MultiscreenPlayer","into onDestroy");
    clearMessageTask();
    super.onDestroy();
  }

  public void clearMessageTask() {
    if (mHandler != null)
      mHandler.removeCallbacksAndMessages(null);
    if (mTopContainer != null)
      mTopContainer.clearMessageTask();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Keys handled here without delegation stay consumed because res starts as true.
    boolean res = true;
    if (mIsPlayerPrepared) {
      // Position is captured on every key release so a later bookmark or seek uses the latest
      // time.
      recordCrtAndTotalTime();
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
        LogUtils.showLog("MultiscreenPlayer","into onKeyDown KEYCODE_BACK");
        // Back works in three stages: it closes the pause view and resumes; if the back tip is
        // showing it exits; otherwise, when there is no control panel to hide, it shows the tip
        // and schedules it to hide after 3000 ms.
        if (mTopContainer.isShowPauseView()) {
          mTopContainer.hidePauseView();
           onPlayerUnPause();
        } else if (mTopContainer.isShowBackKeyView()) {
          LogUtils.showLog("MultiscreenPlayer","into onKeyDown KEYCODE_BACK_BACK");
          mTopContainer.hideBackKeyView();
          exit();
          res = super.onKeyUp(keyCode, event);
        } else if (!hideCtrlPlant()) {
          mTopContainer.showBackKeyView();
          Message msg = new Message();
          msg.what = MSGHandler.SHOWTIPS_BACKKEY_DISAPPEAR;
          mHandler.sendMessageDelayed(msg, BACKTIP_HIDE_DURATION);
        }
      }
      break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:{
        // Seeking is blocked during ads, before preparation and for type 2; a visible back tip
        // also swallows the key.
        if (!isOnAD()  && mIsPlayerPrepared && mType != 2) {
          if (mTopContainer.isShowPauseView()) {
            mTopContainer.hidePauseView();
            res = super.onKeyUp(keyCode, event);
          } else if (!mTopContainer.isShowBackKeyView()) {
            res = super.onKeyUp(keyCode, event);
          }
        }
        break;
      }
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:{
        if (!isOnAD()  && mType != 2) {
          if (mTopContainer.isShowPauseView()) {
            mTopContainer.hidePauseView();
            res = super.onKeyUp(keyCode, event);
          } else if (!mTopContainer.isShowBackKeyView()) {
            // In this state the pause ad is refreshed and the pause view shown before the base
            // class handles the key.
            if (mStateMachine.status() != null && mStateMachine.getState().equals(mStateMachine.getStatebyMode(0))) {//暂停状态
              updatePauseADContent();
              mTopContainer.showPauseView();
              res = super.onKeyUp(keyCode, event);
            } else {
              res = super.onKeyUp(keyCode, event);
            }
          }
        }
        break;
      }
      default:
        res = super.onKeyUp(keyCode, event);
        break;
    }
    return res;
  }

  private void updatePauseADContent(){
    LogUtils.showLog("pinyou", "updatePauseADContent");
    PauseAdTarget pauseAdTarget = new PauseAdTarget(this);
    // A preloaded pause creative takes priority and is reported as displayed; the server-supplied
    // mAdURL is the fallback, and neither being present shows no ad.
    if(imageCreativeInfos != null && !imageCreativeInfos.isEmpty()){
      LogUtils.showLog("pinyou", "imageCreativeInfos.get(0).getUri()=" + imageCreativeInfos.get(0).getUri());
      ImageUtils.displayLocalFile(imageCreativeInfos.get(0).getUri(), pauseAdTarget, 0);
      AdProxy.INSTANCE.reportAdDisplayFinish(
              ADTYPE.VIDEO_PAUSE,
              imageCreativeInfos.get(0).getAdvertisingId(), mItemCode);
    }else if(!TextUtils.isEmpty(mAdURL)){
      ImageUtils.displayImageView(this, mAdURL, pauseAdTarget, 0);
    }
    // Pause ads are reloaded after each use so the next pause can show a fresh creative.
    loadAdResource(ADTYPE.VIDEO_PAUSE);
  }

  private void setAd(Drawable resource) {
    mTopContainer.setAd(resource);
    mTopContainer.showPauseADView();
  }

  private void loadAdResource(ADTYPE adtype){
    LogUtils.showLog("MultiscreenPlayer", "loadAdResource,adtype="+adtype);
    // Results arrive asynchronously in adLoadListener, keyed by ad type.
    AdProxy.INSTANCE.loadAdContent(adtype , adLoadListener,"",mItemCode,mContentName);
  }

  List<Advertising> videoCreativeInfos = new ArrayList<>();
  List<Advertising> imageCreativeInfos = new ArrayList<>();
  /**
   * Success replaces the list for that ad type; failure empties it, so a stale creative from an
   * earlier load is not shown.
   */
  AdLoadListener adLoadListener = new AdLoadListener() {
    @Override
    public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> adContentList) {
      LogUtils.showLog("MultiscreenPlayer", "adLoadListener,onLoadAdSuccess,adtype="+adtype);
      if(adtype == ADTYPE.VIDEO_PRE){
        videoCreativeInfos = adContentList;
      }else if(adtype == ADTYPE.VIDEO_PAUSE){
        imageCreativeInfos = adContentList;
      }
    }

    @Override
    public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
      LogUtils.showLog("MultiscreenPlayer", "adLoadListener,onLoadAdFail,adtype="+adtype);
      if(adtype == ADTYPE.VIDEO_PRE){
        if(videoCreativeInfos != null) {
          videoCreativeInfos.clear();
        }
      }else if(adtype == ADTYPE.VIDEO_PAUSE){
        if(imageCreativeInfos != null) {
          imageCreativeInfos.clear();
        }
      }
    }
  };

  /**
   * First step of the fallback pause ad chain started by updateViewContent: a non-empty server
   * address triggers the ad content query below.
   */
  private EpgDataCallBack mAdServerAddressCallback = new EpgDataCallBack() {
    @Override
    public void onReceiveEpgData(BesTVResult result) {
      if (result != null && result.isSuccessed()) {
        mAdServerAddress = (String) result.getResultObj();
        if (!TextUtils.isEmpty(mAdServerAddress)) {
          LogUtils.showLog("MultiscreenPlayer", "mAdServerAddress " + mAdServerAddress);
          OttDataManager.INSTANCE.getAdContent(mAdServerAddress, "", mItemCode, "1", null, adContentCallBack);
        }
      }
    }
  };

  private EpgDataCallBack adContentCallBack = new EpgDataCallBack() {
    @Override
    public void onReceiveEpgData(BesTVResult result) {
      if (result != null) {
        // Only the first media resource is kept; an empty or missing list leaves mAdURL as it was,
        // which initStateData sets to null.
        ADResult mADResult = (ADResult) result.getResultObj();
        if (mADResult != null) {
          ArrayList<ADInfo> meidaResource = mADResult.getItems().getMeidaResource();
          if (meidaResource != null && !meidaResource.isEmpty()) {
            mAdURL = meidaResource.get(0).getAdURL();
          }
        }
      }
    }
  };

  /**
   * Glide target sized to the px1705 by px638 dimensions; it holds the activity only weakly, so a
   * finished activity can be collected and a late image is dropped.
   */
  private static final class PauseAdTarget extends SimpleTarget<Drawable> {
    final WeakReference<MultiscreenPlayerActivity> weakReference;
     PauseAdTarget(MultiscreenPlayerActivity multiscreenPlayerActivity) {
      super(multiscreenPlayerActivity.getResources().getDimensionPixelSize(R.dimen.px1705),
              multiscreenPlayerActivity.getResources().getDimensionPixelSize(R.dimen.px638));
      weakReference = new WeakReference<>(multiscreenPlayerActivity);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource,
                                @Nullable Transition<? super Drawable> transition) {
      if (resource == null) {
        return;
      }

      final MultiscreenPlayerActivity activity = weakReference.get();
      if (activity == null) {
        return;
      }

      activity.setAd(resource);
    }
  }

  @Override
  public void onEnd() {
    super.onEnd();
    if (getMediaPlayer() != null) {
      // Total time is recorded before stopping so the player can still report it.
      mTotalPlayTime = getMediaPlayer().getIOTVTotalTime();
      LogUtils.showLog("MultiscreenPlayer","into onEnd mTotalPlayTime :" + mTotalPlayTime);
      getMediaPlayer().stop();
      exit();
    }
  }

  @Override
  protected void onBeforeDestroyPlayer() {
    // The bookmark is saved while the player still exists, because saveBookMark reads its current
    // and total time.
    saveBookMark();
    mIsPlayerInit = false;
    super.onBeforeDestroyPlayer();
  }

  @Override
  public boolean onInitData() {
    LogUtils.showLog("MultiscreenPlayer", "into onInitData crtEpsilon:" + mCrtEpisode);
    return true;
  }

  /*
  * 播放初始化成功后
  */
  @Override
  public void onStartPlay() {
    LogUtils.showLog("MultiscreenPlayer","into onStartPlay");
    // From here on, key seeks and bookmark saving are allowed, and the phone receives the success
    // result.
    mIsPlayerPrepared = true;
    sendMsgToXMPP(0);
  }

  /*
   * 按下home键时
   */
  @Override
  protected void onHomeKeyPressed() {
    // Only the position is recorded; the bookmark itself is saved later in onBeforeDestroyPlayer.
    if (mIsPlayerPrepared)
      recordCrtAndTotalTime();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    LogUtils.showLog("MultiscreenPlayer","into surfaceCreated");
    super.surfaceCreated(holder);
    mIsPlayerInit = true;
  }

  @Override
  public void onShowRecordSeek(boolean needResetTime) {
    // Overlays are hidden so they do not cover the seek or trial prompts shown by the base class.
    if (mTopContainer != null) {
      mTopContainer.hideUpDownKeyView();
      mTopContainer.hideBackKeyView();
      mTopContainer.hidePauseView();
    }
    super.onShowRecordSeek(needResetTime);
  }

  @Override
  public void onShowTrySeeTime() {
    if (mTopContainer != null) {
      mTopContainer.hideUpDownKeyView();
      mTopContainer.hideBackKeyView();
      mTopContainer.hidePauseView();
    }
    super.onShowTrySeeTime();
  }

  private EpgDataCallBack onAuthCallBack = new EpgDataCallBack() {
    @Override
    public void onReceiveEpgData(BesTVResult bestvResult) {
      LogUtils.showLog("MultiscreenPlayer", "into onAuthCallBack receive");
      if(bestvResult == null){
        LogUtils.showLog("MultiscreenPlayer", "into onAuthCallBack, bestvResult = null ");
        exitWithOnAuthFailure();
        return ;
      }
      
      AuthResult authResult = (AuthResult) bestvResult.getResultObj();
      if(authResult == null) {
        LogUtils.error("MultiscreenPlayer", "into onAuthCallBack, authResult = null ");
        exitWithOnAuthFailure();
        return;
      }
      
      String authOrigenalResultJson = "";
   
      // Return codes are tested in order: -1, 4, 10, any other value of 5 or more, then 1 or 2,
      // then 0. For example, 7 ends in the generic failure and 3 falls to the last else.
      if (authResult.getReturnCode() == -1) {
        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = -1 network error ");
        exitWithOnAuthFailure();
      }else if (authResult.getReturnCode() == 4) {
        int resultCode = bestvResult.getResultCode();
        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = 4  auth error ");
        // Only a result code beyond ±1000 is passed on for one retry or a code-specific dialog;
        // for example, -1203 qualifies but -500 gives the generic failure.
        if (Math.abs(resultCode) > 1000){
          exitWithOnAuthFailure(resultCode);
        }
        else{
          exitWithOnAuthFailure();
        }
      } 
      else if (authResult.getReturnCode() == 10) {
        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = 10   oper auth error ");
        String errorMsg = bestvResult.getResultMsg();
        exitWithOnOperAuthFailure(errorMsg);
      }else if (authResult.getReturnCode() >= 5) {
        LogUtils.showLog("MultiscreenPlayer", "onLocalAuthCallBack--authResult = 6  server system error ");
        exitWithOnAuthFailure();
      } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
        mPlayURL = authResult.getPlayURL();
        if (TextUtils.isEmpty(mPlayURL)) {
          exitWithOnAuthFailure();
          return;
        }
        LogUtils.showLog("MultiscreenPlayer", "onAuthCallBack success mPlayURL:" + mPlayURL);
        mIsPaidProgramme = authResult.isPaidProgramme();
        // Paid programmes play without preroll, so the list is emptied before the playlist is
        // built from creatives and the play URL.
        if(authResult.isPaidProgramme()&& videoCreativeInfos != null){
          videoCreativeInfos.clear();
        }
        setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoCreativeInfos, mPlayURL));

        updateViewContent();
      } else if (authResult.getReturnCode() == 0) {
        LogUtils.debug("MultiscreenPlayer", "onAuthCallBack NOT_ORDERED");
        // The JSON argument is always empty here.
        onShowOrderTip(authOrigenalResultJson, authResult);
      } else {
        LogUtils.showLog("MultiscreenPlayer", "onAuthCallBack error:" + authResult.getReturnCode());
        exitWithOnAuthFailure();
      }
    }

    public void exitWithOnAuthFailure() {
      LogUtils.showLog("MultiscreenPlayer","into onOrderCallBack exitWithOrderFailure");
      DialogUtils.getInstance().showErrorDlg(MultiscreenPlayerActivity.this, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL);
      // Reports failure to the phone; the error dialog is left to handle the exit.
      sendMsgToXMPP(1);
    }
    
    public void exitWithOnAuthFailure(int resultCode) {
      LogUtils.showLog("MultiscreenPlayer","into onOrderCallBack exitWithOrderFailure, resultCode " + resultCode );
      // 鉴权失败再尝试调用一次
      if (mType == 0) {
        mType = 1;
        getUrlAndPlay();
      } else {
        DialogUtils.getInstance().showErrorDlg(MultiscreenPlayerActivity.this,
                                               ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, resultCode);
      
        sendMsgToXMPP(1);
      }
    }
    
    public void exitWithOnOperAuthFailure(String errorMsg) {
      LogUtils.showLog("MultiscreenPlayer","into onAuthCallBack exitWithOnOperAuthFailure, errorMsg " + errorMsg );
      // 鉴权失败再尝试调用一次
      if (mType == 0) {
        mType = 1;
        getUrlAndPlay();
      } else {
        DialogUtils.getInstance().showErrorDlg(MultiscreenPlayerActivity.this,
                                               ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
                                               0, errorMsg);
        sendMsgToXMPP(1);
      }
    }

  };

  /*
   * 未订购时提示并退出
   */
  private void onShowOrderTip(String authOrigenalResultJson, AuthResult authResult) {
    Toast.makeText(this, getResources().getString(R.string.multiscreen_player_not_order_tip), Toast.LENGTH_SHORT).show();
    // The phone learns of the failure at once; the activity closes 1500 ms later so the toast can
    // be read.
    sendMsgToXMPP(1);
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, FAILED_TIP_SHOW_TIME);
  }

  private void onReceiveDetailInfo(Object obj) {
    LogUtils.showLog("MultiscreenPlayer","into onReceiveDetailInfo");
    if (obj != null) {
      LogUtils.showLog("MultiscreenPlayer","into onReceiveDetailInfo is not null");
      DetailInfo tDetailInfo = (DetailInfo) obj;

      // Title and type are taken from the details only when the title is non-empty; otherwise the
      // intent's name and type stay.
      if (!TextUtils.isEmpty(tDetailInfo.getItemTitle())) {
        mContentName = tDetailInfo.getItemTitle();
        mTopContainer.setMovieTitle(mContentName);
        mType = tDetailInfo.getTypeSingleOrMulti();
        LogUtils.showLog("MultiscreenPlayer", "into onReceiveDetailInfo " + mTotalPlayTime);
      }
      if (!TextUtils.isEmpty(tDetailInfo.getIcon())) {
        mIcon = StringUtils.getValidImageUrl(tDetailInfo.getIcon());
      }
    }
    // Reached with null on the 11302 and 11303 messages too, so playback still proceeds using
    // intent data alone.
    loadAdResource(ADTYPE.VIDEO_PRE);
    getUrlAndPlay();
  }

  // 获取推送端给的消息
  private void parseIntent(Intent intent) {
    mCrtPlayTime = intent.getIntExtra("autoPlaySeekTime", 0);
    mCrtEpisode = intent.getIntExtra("autoPlayIndex", 1);
    // An index of 0 or below becomes 1, for example autoPlayIndex 0 becomes episode 1.
    mCrtEpisode = mCrtEpisode <= 0 ? 1 : mCrtEpisode;
    // This branch tests the play type carried by this intent.
    int playType = intent.getIntExtra("multiscreenPlayType", -1);
    if (playType == 2 || playType == 3) {
      // Types 2 and 3 always use episode 1, and only they keep the live-back start and end times
      // read below.
      mCrtEpisode = 1;
    } else {
      mLiveBackEndTime = "";
      mLiveBackStartTime = "";
    }
    mItemCode = intent.getStringExtra("ItemCode");
    mMsgId = intent.getStringExtra("multiscreenMsgId");
    mMsgId = TextUtils.isEmpty(mMsgId) ? "" : mMsgId;
    mUserId = intent.getStringExtra("multiscreenUserId");
    mUserId = TextUtils.isEmpty(mUserId) ? "" : mUserId;
    mContentName = intent.getStringExtra("multiscreenContentName");
    mContentName = TextUtils.isEmpty(mContentName) ? "" : mContentName;
    mType = intent.getIntExtra("multiscreenPlayType", -1);
    // Type 0 with an episode above 1 becomes type 1, for example type 0 with episode 3.
    if (mType == 0 && mCrtEpisode > 1) {
      mType = 1;
    }

    mLiveBackStartTime = intent.getStringExtra("multiscreenLivebackStart");
    mLiveBackEndTime = intent.getStringExtra("multiscreenLivebackEnd");
    mStartFrom = intent.getStringExtra("multiscreenStartFrom");
    if ("fromphone".equalsIgnoreCase(mStartFrom)) {
      mIcon = intent.getStringExtra("multiscreenIcon");
      mPlayURL = intent.getStringExtra("playURL");
    }

    LogUtils.showLog("MultiscreenPlayer", "parseIntent \n" + " mCrtPlayTime:" + mCrtPlayTime + "\n" + " mItemCode:"
        + mItemCode + "\n" + " mCrtEpisode:" + mCrtEpisode + "\n" + " mMsgId:" + mMsgId + "\n" + " phoneNum:" + mUserId
        + "\n" + " mContentName:" + mContentName + "\n" + " mLiveBackStartTime:" + mLiveBackStartTime + "\n"
        + " mLiveBackEndTime:" + mLiveBackEndTime + "\n" + " mType:" + mType + "\n" + " mStartFrom:" + mStartFrom + "\n"
        + " mPlayURL:" + mPlayURL);
  }

  private void recordCrtAndTotalTime() {
    IOTVMediaPlayer mIOTVMediaPlayer = getMediaPlayer();
    // A total of 0 means no duration is known yet, so the stored times are left unchanged.
    if (mIOTVMediaPlayer != null && mIOTVMediaPlayer.getTotalTime() > 0) {
      mCrtPlayTime = mIOTVMediaPlayer.getCurrentTime();
      mTotalPlayTime = mIOTVMediaPlayer.getTotalTime();
    }
  }

  private boolean isOnAD() {
    // With no player, ads are assumed to be playing, which blocks seeking and bookmark saving.
    boolean ifAD = true;
    IOTVMediaPlayer mIOTVMediaPlayer = getMediaPlayer();
    if (mIOTVMediaPlayer != null) {
      ifAD = getMediaPlayer().ifAD();
    } else {
      LogUtils.showLog("MultiscreenPlayer", "getMediaPlayer() == null");
    }
    return ifAD;
  }

  private void saveBookMark() {
    LogUtils.showLog("MultiscreenPlayer", "into saveBookMark");
    // Bookmarks are skipped during ads, before preparation and for types 2 and 3.
    if (!isOnAD() && mIsPlayerPrepared && mType != 2 && mType != 3) {
      recordCrtAndTotalTime();
      if (mIsPlayerPrepared) {
        // A position of 0 is stored as 1, and one at or beyond the total is stored as 0. For
        // example, 3600 of 3600 saves 0, so the next play starts from the beginning.
        mCrtPlayTime = mCrtPlayTime > 0 ? mCrtPlayTime : 1;
      }
      mCrtPlayTime = mCrtPlayTime >= mTotalPlayTime ? 0 : mCrtPlayTime;
      // History goes to the cloud only when the cloud setting supports it; the state still becomes
      // SETTED either way.
      if (HisFavSwitchHelper.getInstance().isSupportCloudHisFav(HisFavSwitchHelper.getInstance().getCloudHisFavNonBlock())) {
        HisFavSwitchHelper.getInstance().onlineAddHistory(
            mItemCode,
            "",
            "",
            mIcon,
            mCrtEpisode,
            mCrtPlayTime,
            0,
            mTotalPlayTime,
            mContentName, null);
      }
      mBookMarkSetState = BOOKMARK_STATE_SETTED;
    }
  }

  private void sendMsgToXMPP(int type) {
    // Only phone-started requests are answered: 0 sends code 200, 1 sends -501, and the stored
    // message id ties the reply to the phone's request.
    if ("fromphone".equalsIgnoreCase(mStartFrom)) {
      LogUtils.showLog("MultiscreenPlayer", "into sendMsgToXMPP " + type + "msg: " + mMsgId);
      if (0 == type) {
        TDCImpServiceFactory.getInstance().getBoxService()
            .notifyProjectResult(new UserInfo(mUserId), new ActionResult(200, mMsgId, null));
      } else if (1 == type) {
        TDCImpServiceFactory.getInstance().getBoxService()
            .notifyProjectResult(new UserInfo(mUserId), new ActionResult(-501, mMsgId, null));
      }
    }
  }

  private void updateViewContent() {
    LogUtils.showLog("MultiscreenPlayer", "into updateViewContent " + "movie title:" + mContentName);
    mTopContainer.setMovieTitle(mContentName);
    if (mType != 2 && mType != 3) {
      // The saved position is handed to the player only for types that support seeking.
      setRecordTime(mCrtPlayTime);
    }
    // The fallback pause ad lookup runs in parallel with starting playback.
    OttDataManager.INSTANCE.getPauseAdServer(mAdServerAddressCallback);
    playWithLog();
  }

  // 调用播放的入口函数
  private void playWithLog() {
    LogUtils.showLog("MultiscreenPlayer", "into playWithLog, " + "mPlayURL" + mPlayURL);
    if (!mIsPlayerInit) {
      // Retries every 300 ms until the surface exists; handler messages are cleared on a new
      // request or destroy, which stops the loop.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          playWithLog();
        }
      }, 300);
    } else {
      // Rebuilding at play time adds preroll to phone-started requests, which skip authorization,
      // and to creatives that arrive after the auth callback.
      if(!mIsPaidProgramme && videoCreativeInfos!=null && videoCreativeInfos.size()>0){
        setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoCreativeInfos,mPlayURL));
      }
      IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
      logInfo.playUrl = mPlayURL;
      logInfo.itemCode = mItemCode;
      logInfo.playSource = mUserId;
      logInfo.appCodeSource = "MULTISCREEN";
      logInfo.playType = 1;
      logInfo.channelName = mContentName;
      logInfo.itemType = 1;
      if (mType == 3) {
        logInfo.playType = 2;
        logInfo.startDuration = mLiveBackStartTime;
        logInfo.endDuration = mLiveBackEndTime;
        // Live-back appends the window to the URL, for example URL "u?a=1" with times S and E
        // becomes "u?a=1&starttime=S&endtime=E".
        logInfo.playUrl = mPlayURL + "&starttime=" + mLiveBackStartTime + "&endtime=" + mLiveBackEndTime;
      }
      if (mType == 2) {
        startPlayWithLog(logInfo, null, true);
      } else {
        startPlayWithLog(logInfo);
      }

    }
  }

  /*
   * 自定义消息
   */
  static class MSGHandler extends Handler {
    WeakReference<Activity> mActivityReference;
    static final int SHOWTIPS_BACKKEY_DISAPPEAR = 9001;

    public MSGHandler(Activity mActivity) {
      mActivityReference = new WeakReference<Activity>(mActivity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      MultiscreenPlayerActivity activity = (MultiscreenPlayerActivity) mActivityReference.get();
      // Messages from a handler already replaced by initStateData are ignored, so results of an
      // earlier request cannot act on the new one.
      if (activity != null && this == mHandler)
        switch (msg.what) {
          case SHOWTIPS_BACKKEY_DISAPPEAR:
            // 返回键提示信息消失
            activity.mTopContainer.hideBackKeyView();
            break;
          // 11301 carries a detail object in msg.obj; 11302 and 11303 carry none.
          case 11301:
            activity.onReceiveDetailInfo(msg.obj);
            break;
          case 11302:
          case 11303:
            activity.onReceiveDetailInfo(null);
            break;
          default:
            break;
        }
    }
  }

  @Override
  public void onAdPlayFinished(String adTime ,String contentCode){
    LogUtils.showLog("MultiscreenPlayer", "onAdPlayFinished,contentCode="+contentCode );
    // The finished preroll is reported with its content code and played time.
    AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PRE,contentCode,mItemCode,"",adTime,"1");
  }

  @Override
  public void sendPageVisitedQosLog() {
    LogUtils.debug("Qos:TopicLivePlayerActivity", "sendPageVisitedQosLog");
    // Builds the page-visit log from the item code and name and the enter and leave times kept by
    // the base class.
    PageVisitedQosLog qosLog = new PageVisitedQosLog();
    qosLog.setPageName("TopicLivePage");
    qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_PLAY);
    qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_VIDEO);
    qosLog.setContentCode(mItemCode);
    qosLog.setContentName(mContentName);
    qosLog.setContentCategory("");
    qosLog.setEnterTime(mEnterCurPageTime);
    qosLog.setLeaveTime(mLeaveCurPageTime);

    IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
    qosManagerProxy.send(qosLog);
  }
}
