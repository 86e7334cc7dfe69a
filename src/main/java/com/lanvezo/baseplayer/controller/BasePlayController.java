/*
 * Base for play screens: it turns surface lifecycle callbacks into creating and tearing down an
 * IOTVMediaPlayer, starts playback with play-log reporting, and forwards player events to the
 * IPlayContainer's views. surfaceCreated runs createPlayer, which takes the shared PlayEngine
 * player when preLoad is set, or a new one otherwise, and starts the state machine.
 * startPlayWithLog then sets up the stream on a worker thread, and surfaceDestroyed runs
 * destroyPlayer and may finish the container. The worker and destroyPlayer share the player field
 * and guard their final steps with this object's lock.
 */
package com.lanvezo.baseplayer.controller;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.baseplayer.BasePlayerVideoPlayLogImpl;
import com.lanvezo.baseplayer.PlayEngine;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;

public abstract class BasePlayController implements SurfaceHolder.Callback ,IPlayService{
    private  static final String TAG=BasePlayController.class.getSimpleName();
    protected IPlayContainer mPlayContainer;
    protected Context mContext;

    /**
     * Created only when both the container and the context are given; otherwise onError runs and
     * this stays null.
     */
    protected PlayerStateMachine mStateMachine;
    //播放器是否启用预加载
    protected boolean preLoad=false ;
    //播放器是否全屏显示，默认是全屏
    protected boolean fullScreen=true;
    //试看时间
    protected int trySeeTime=-1;
    //时移的跳转点
    protected int recordTime=0;
    //是否结束当前ACT
    protected boolean needFinish=true;
    //播放器MediaPlayer
    protected IOTVMediaPlayer mMediaPlayer;
    //playLog实现类
    BasePlayerVideoPlayLogImpl mVideoPlayLogImpl;

    protected IOTVMediaPlayer.IOTVMediaPlayerEventL mIOTVMediaPlayerEventL;

    protected SurfaceHolder mSurfaceHolder;

    protected SurfaceView mMediaView;
    //playUrls 多码率
    protected ArrayList<String> playUrls=new ArrayList<String>();
    /**
     * When non-empty, this list is played in place of logInfo.playUrl.
     */
    protected ArrayList<M3UElement> m3uElements=new ArrayList<M3UElement>();
    public BasePlayController(IPlayContainer ipc, Context ct){
        this.mPlayContainer=ipc;
        this.mContext=ct;
        if(mPlayContainer==null ||mContext==null){
            onError();
        }else{
            mStateMachine=new PlayerStateMachine(this);
        }
    }

    public void    createPlayer(){
        LogUtils.debug(TAG,"initBesTVPlayer enter mMediaPlayer = " + mMediaPlayer + " |getPreLoad() " + preLoad);
        // An existing player makes the call a no-op, so repeated surfaceCreated callbacks do not
        // build a second one.
        if(mMediaPlayer ==null){
            mMediaView=mPlayContainer.getMediaView();
            if(mMediaView!=null){
                mSurfaceHolder = mMediaView.getHolder();
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mSurfaceHolder.addCallback(this);
            }
            // With preLoad the PlayEngine singleton's player is reused, and executePlayWithLog
            // later skips setting its URL and bookmark.
            if (preLoad) {
                mMediaPlayer = PlayEngine.getInstance(mContext).getMediaPlayer();
            } else {
                mMediaPlayer = new IOTVMediaPlayer();
            }
            mMediaPlayer.setContext(mContext.getApplicationContext());
            // After destroyPlayer has sent the log and cleared this field, a fresh log object is
            // made for the new player.
            if(mVideoPlayLogImpl==null)
                mVideoPlayLogImpl = new BasePlayerVideoPlayLogImpl(mMediaPlayer);
            initPlayerEvent();
            if(mMediaPlayer!=null &&mMediaView!=null)
                mMediaPlayer.setSurfaceView(mMediaView);
            mStateMachine.init();
        }
    }
    protected void initPlayerEvent(){

    }
    /**
     * Synchronized with the final block of executePlayWithLog, so play cannot start on a player
     * this method has torn down.
     */
    public synchronized void destroyPlayer(){
        LogUtils.debug(TAG,"onDestroyPlayer--- mMediaPlayer = " + mMediaPlayer);
        // 播放日志上报
        sendPlayLogWhenExit();
        if (mMediaPlayer !=null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer.close();
            mMediaPlayer.removeEventListener(mIOTVMediaPlayerEventL);
            mMediaPlayer.setVideoLogEventListener(null);
            mMediaPlayer.reset();
            // executePlayWithLog checks this cleared field to tell that the player it set up was
            // destroyed.
            mMediaPlayer =null;
            mSurfaceHolder.removeCallback(this);
            if(mSurfaceHolder.getSurface()!=null)
                mSurfaceHolder.getSurface().release();
        }
    }
    public  void startPlayWithLog(final IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, final Map<String, String> headers, final boolean isLive){
        // Runs off the calling thread because setting the URL may fetch the play list; any
        // exception is only logged, so a failed start reports nothing else.
        Thread th=new Thread( new Runnable(){
            @Override
            public void run() {
                try {
                   executePlayWithLog(logInfo,headers,isLive);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "startPlayWithLog, exception occurs, e = " + e.toString());
                }
            }
        });
        th.start();
    }

    private void executePlayWithLog(IOTVMediaPlayer.VideoPlayLogItemInfo logInfo, Map<String, String> headers, boolean isLive){
        // The play list may be fetched here, so destroyPlayer's lock is taken only after it.
        final IOTVMediaPlayer player = mMediaPlayer;
        // The field is read once so that the later identity check compares against the player this
        // run actually configured.
        if (player == null) {
            LogUtils.error(TAG, "startPlayWithLog mMediaPlayer == null");
            return;
        }
        String taskID = Uri.parse(logInfo.playUrl).getQueryParameter("_taskId");
        if (taskID != null) {
            logInfo.taskID = taskID;
        }

        LogUtils.debug(TAG, "startPlayWithLog playType = " + logInfo.playType + ", playUrl = " + logInfo.playUrl
                + ", itemCode = " + logInfo.itemCode + ", videoClipCode = " + logInfo.videoClipCode + ", categroyCode = "
                + logInfo.categroyCode + ", recommendID = " + logInfo.recommendID + ", taskID = " + logInfo.taskID);
        // The bookmark and URL are set only for a player that was not preloaded; a preloaded one
        // is played as it stands.
        if(recordTime>0 && !isPreLoad())
            player.setBookMark(recordTime*1000);
        if(!isPreLoad()) {
            LogUtils.debug(TAG, "startPlayWithLog isPreLoad = false, headers = " + headers + ", isLive = " + isLive);
            // The multi-bitrate M3U list, when filled, takes priority over the single URL.
            if (m3uElements != null && !m3uElements.isEmpty()) {
                player.setPlayUrl(m3uElements, headers);
            } else {
                player.setPlayUrl(logInfo.playUrl, headers, isLive);
            }
        }
        synchronized (this) {
            if (mMediaPlayer != player) {
                // destroyPlayer ran meanwhile: release what setPlayUrl has built.
                player.close();
                return;
            }
            // Log details, surface and play are applied only while holding the lock and after the
            // check, so they always target the current player.
            setPlayLogInfo(logInfo);
            mMediaPlayer.setSurfaceView(mMediaView);
            mMediaPlayer.play(logInfo);

            if(mVideoPlayLogImpl != null) {
                mVideoPlayLogImpl.startPlay();

            }
            mStateMachine.resetEnd();
        }
   }
    public boolean isPreLoad(){
        return preLoad;
    }
    public  void setTrySeeTime(int trySee){
        this.trySeeTime=trySee;
    }

    public void setNeedFinish(boolean needFinish){
        this.needFinish=needFinish;
    }

     public  boolean onInitData(){
         return true;
     }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        createPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is destroyed on every surface loss; the container is also finished unless
        // setNeedFinish(false) was called.
        destroyPlayer();
        if(needFinish){
            this.mPlayContainer.finish();
        }
    }

    @Override
    public void onStartPlay() {
        // When playback starts, a pre-roll ad view that is still showing is hidden.
        if(this.mPlayContainer.getPreAdView()!=null &&this.mPlayContainer.getPreAdView().isShow()){
            this.mPlayContainer.getPreAdView().hide();
        }
    }

    @Override
    public void onSeekBy(boolean isBack) {

    }

    @Override
    public void onSeekEnd() {

    }
    @Override
    public IOTVMediaPlayer getMediaPlayer(){
        return mMediaPlayer;
    }
    /**
     * 暂停播放
     */
    public void onPlayerPause(){

    }

    public void onPlayerUnPause() {

    }

    /**
     * 播放结束，
     */
    @Override
    public void onEnd() {
        // The player is stopped before the container is told, so it no longer plays during the
        // container's end handling.
        if (getMediaPlayer()!= null) {
            getMediaPlayer().stop();
        }
        this.mPlayContainer.onEnd();
    }
    @Override
    public void loadingShow(){

    }

    @Override
    public void loadingHide(){

    }

    public void updateProgress(int curtime, int total) {

    }
    public  void updateBitRate(int downloadRate, int playRate) {
        LogUtils.debug(TAG, "updateBitRate downloadRate = " + downloadRate+",playRate="+playRate);
        if (this.mPlayContainer.getBitRateView() != null) {
            this.mPlayContainer.getBitRateView().updateBitRate(downloadRate, playRate);

        }
    }

    public void updatePreAD(int elapse,int total){
        LogUtils.debug(TAG, "updatePreAD elapse = " + elapse+", total = " +total);
        if(this.mPlayContainer.getPreAdView()!=null){
            // An elapse of 0 or below hides the view; a positive value such as 5 is shown as the
            // text "5" and the view is made visible.
            if(elapse<=0){
                this.mPlayContainer.getPreAdView().hide();
            }else{
                this.mPlayContainer.getPreAdView().updateElapseTime(String.valueOf(elapse));
                this.mPlayContainer.getPreAdView().show();
            }
        }
    }
    public IPreAd getPreAD() {
        return mPlayContainer == null ? null : mPlayContainer.getPreAdView();
    }

    public int getTrySeeTime(){
        return trySeeTime;
    }
    public void onShowTrySeeTime(){
        LogUtils.debug(TAG, "onShowTrySeeTime mTrySeeTime = " + trySeeTime);
        // Shows the trial notice only while it is hidden and a positive trial time is set.
        if( this.mPlayContainer.getTrySeeView()!=null &&!this.mPlayContainer.getTrySeeView().isShow() &&trySeeTime>0){
            this.mPlayContainer.getTrySeeView().show();
        }
    }

    public void onShowOrder(boolean back){
        this.mPlayContainer.onShowOrder();
    }


    public  int getRecordTime(){
        return  recordTime;
    }

    public void onShowRecordSeek(boolean needResetTime){

    }
    protected int getMediaErrorCode() {
        // errorCode由","分割，取第一个值
        int errCode = 50299;
        // 50299 is returned whenever getting the report, reading its errorCode or parsing fails;
        // for an errorCode of "50201,3" the result is 50201.
        try {
            LogReport lr = mMediaPlayer.getLogReport();
            LogUtils.debug(TAG, "getMediaErrorCode lr.errorCode = " + lr.errorCode);
            String[] ecArr = lr.errorCode.split(",");
            errCode = Integer.parseInt(ecArr[0]);
            LogUtils.debug(TAG, "getMediaErrorCode errCode = " + errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errCode;
    }
    protected void sendPlayLogWhenExit() {
        if (mVideoPlayLogImpl != null) {
            LogUtils.info(TAG, "sendPlayLogWhenExit");
            // 播放退出上报
            mVideoPlayLogImpl.setPlayExitType(2);
            mVideoPlayLogImpl.setPlayEndTime(AuthenProxy.getInstance().getServerTime());
            mVideoPlayLogImpl.sendPlayLog();
            // Clearing the field makes the report go out at most once per log object, even if
            // destroyPlayer runs again.
            mVideoPlayLogImpl = null;
        }
    }
    protected void setPlayLogInfo(IOTVMediaPlayer.VideoPlayLogItemInfo logInfo){
        // Nothing is copied until createPlayer has made the log object.
        if (logInfo != null && mVideoPlayLogImpl != null) {
            // 影片id
            mVideoPlayLogImpl.setItemCode(logInfo.itemCode);
            // 子片id
            mVideoPlayLogImpl.setVideoClipCode(logInfo.videoClipCode);
            // 频道名称
            mVideoPlayLogImpl.setChannelName(logInfo.channelName);
            // 播放url
            mVideoPlayLogImpl.setPlayUrl(logInfo.playUrl);
            // 目录id
            mVideoPlayLogImpl.setCategoryCode(logInfo.categroyCode);
            // 播放类型
            mVideoPlayLogImpl.setPlayType(logInfo.playType);
            // 播放渠道
            mVideoPlayLogImpl.setPlaySource("OTT");
            //节目ID
            mVideoPlayLogImpl.setProgrammId(logInfo.programmId);
            //节目名
            mVideoPlayLogImpl.setProgrammeName(logInfo.programmName);
            //影片类型点播回播等
            mVideoPlayLogImpl.setVideoType(logInfo.itemType);
            //是否订购
            int orderType = 0;
            if (!TextUtils.isEmpty(logInfo.isOrder)) {
                // isOrder must be numeric when present: "1" gives orderType 1, an empty or null
                // value gives 0, and a non-numeric one throws NumberFormatException, which on the
                // startPlayWithLog path stops that start and is only logged.
                orderType = Integer.valueOf(logInfo.isOrder);
            }
            mVideoPlayLogImpl.setOrderType(orderType);
            String payType = "";
            // The pay type is sent only for orderType 1; any other order type reports an empty
            // string.
            if (orderType == 1){
                payType  = String.valueOf(logInfo.isPay);
            }
            mVideoPlayLogImpl.setPayType(payType);
            //产品 id
            mVideoPlayLogImpl.setProductCode(logInfo.productCode);
            //推荐位
            mVideoPlayLogImpl.setRecommendId(logInfo.recommendID);

            //开始播放时长
            mVideoPlayLogImpl.setStartDuration(logInfo.startDuration);
            //结束播放时长
            mVideoPlayLogImpl.setEndDuration(logInfo.endDuration);
        }
    }

    /**
     * Called by the constructor when the container or the context is null.
     */
    public  void onError(){

    }
}
