/*
 * Collects quality-of-service figures for one playback from a media player's events and callbacks,
 * and reports them through the QoS manager proxy. The constructor registers this object for
 * prepared, seek-complete and buffering callbacks. onBesTVMediaPlayerEvent tracks rate ranges,
 * position and ad state, sends a start log on the first playing event after startPlay, and sends
 * the play log on stop or error. Buffering callbacks and the externally called pause and unpause
 * accumulate counts and durations. A synchronized flag lets stop, error and URL-stop paths send
 * only one play log per URL, and resetLog clears the counters after each one is sent.
 */
package com.lanvezo.baseplayer;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.qos.logs.VideoPlayQosLog;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BasePlayerVideoPlayLogImpl  implements IBesTVMPEventListener, IBufferingListener, IPreparedListener, ISeekCompleteListener {
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
	private String mItemCode = "";
	private String mCategoryCode = "";
	private String mVideoClipCode = "";
	/**
	 * Together with mMinDownloadRate, holds the range of download rates seen while playing; a
	 * minimum of 0 means no sample yet, and resetLog sets both back to 0.
	 */
	private int mMaxDownloadRate = 0;
	private int mMinDownloadRate = 0;
	private int mPlayExitType;
	private String mTaskID = "";
	private String mPlayUrl = "";
	private String mCDN = "";
	private int mMaxPlayRate = 0;
	private int mMinPlayRate = 0;
	/**
	 * Reported as the loading type: 1 after onPrepared or a first playing event, 0 when an error
	 * arrives before the first playing event.
	 */
	private int mVideoLoadFlag = 1;
	private int mVideoType;
	private String mPayType = "";
	private int mOrderType;
	private String mProductCode = "";
	private String mRecommendId = "";
	private int mPlayType;
	private String mStartDuration = "";
	private String mEndDuration = "";
	private int mBufferingCount;
	private String mPlaySource = "";
	private String mProgrammId = "";
	private long mTotalBufferingTime;
	private long mFirstPlayBufferingTime;
	private long mBufferingStartTime;
	private long mBufferingEndTime;
	private String mSsid = "";
	private String mChannelCode = "";
	private String mChannelName = "";
	private String mProgrammeName = "";
	private boolean mFirstBuffering = true;
	/**
	 * True until the start log has been sent for the current URL; a URL change, startPlay and
	 * resetLog set it back to true.
	 */
	private boolean mFirstPlaying = true;
	/**
	 * Set only by startPlay, so no start log is sent until a caller has announced the start.
	 */
	private boolean mPlayStarted = false;
	private long mPlayStartTime;
	private long mPlayEndTime;
	private long mPauseStartTime;
	private long mPauseEndTime;
	private long mPauseSumTime;
	private int mPauseCount;
	private int mCurPosition;
	private int mDuration;
	private int mErrorCode;
	private int mAvgDownloadRate;
	private int mDownloadRateShake;
    private boolean mPlayAd;
    private int mAdCountDownSecond;
    private int mAdExitType;
    private int mAdWatchingTime;
    private ArrayList<String> mAdCodeList;

	private BesTVMediaPlayer mMediaPlayer;

	/**
	 * Shared by the stop, error and URL-stop paths so that whichever arrives first sends the play
	 * log; cleared on a URL change and after a start log.
	 */
	private boolean mHasSentPlayLog;

	/**
	 * Registers for three callback kinds only; onBesTVMediaPlayerEvent is not attached to the
	 * player here.
	 */
	public BasePlayerVideoPlayLogImpl(BesTVMediaPlayer besTVMediaPlayer) {
		mMediaPlayer = besTVMediaPlayer;
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnBufferingListener(this);
	}
	
	@Override
	public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent besTVMediaPlayerEvent) {
		// Events with param2 9 are handled in this block and return early, so the state switch
		// below never sees them.
		if (besTVMediaPlayerEvent.getParam2() == 9) {// M3U information changed
			LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", "onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_M3U_CHANGED");
			// param5 0 clears mFirstPlaying so no start log follows; param5 1 carries a sub-event
			// in param3.
			if (besTVMediaPlayerEvent.getParam5() == 0) {
				mFirstPlaying = false;
			} else if (besTVMediaPlayerEvent.getParam5() == 1) {
				if (besTVMediaPlayerEvent.getParam3() == 1) {//Url changed event
					// Save item code, only when param6 isn't 0
					if (0 != besTVMediaPlayerEvent.getParam6()) {
						// A different item code clears the channel name so the old name is not
						// reported with the new item, e.g. mItemCode "100" and param6 200 clears
						// the name and stores "200".
						if(!mItemCode.equals(String.valueOf(besTVMediaPlayerEvent.getParam6()))){
							setChannelName("");
						}
						setItemCode(String.valueOf(besTVMediaPlayerEvent.getParam6()));
					}
					// Save play url
					String playUrl = besTVMediaPlayerEvent.getParam9();
					setPlayUrl(playUrl);
					LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", "playUrl:" + playUrl);
					LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", "taskID:" + mTaskID);
					// Reset log
					mHasSentPlayLog = false;
					mFirstPlaying = true;
				} else if (besTVMediaPlayerEvent.getParam3() == 6) {// Playing is stopped
					setPlayExitType(0);
					setPlayEndTime(AuthenProxy.getInstance().getServerTime());
					sendPlayLog();
				}
			}
			return;
		}
		// Outside the param2 9 block, param3 carries the player state.
		final int status = besTVMediaPlayerEvent.getParam3();
		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", "onBesTVMediaPlayerEvent, status: " + status);
		switch (status) {
		case BesTVMediaPlayer.STATE_PLAYING:// playing
			int playRate = besTVMediaPlayerEvent.getParam7();
			int downloadRate = besTVMediaPlayerEvent.getParam8();
			LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", "onBesTVMediaPlayerEvent, " +
			        " BESTV_PLAYER_PLAYING, playRate: " + playRate + ", downloadRate: " + downloadRate);
			// get the maximum and minimum playRate and downloadRate
			if (playRate > mMaxPlayRate)
				mMaxPlayRate = playRate;
			// A stored minimum of 0 counts as unset, so the first sample replaces it; samples 300,
			// 200, 500 give min 200 and max 500.
			if (mMinPlayRate == 0 || playRate < mMinPlayRate)
				mMinPlayRate = playRate;
			if (downloadRate > mMaxDownloadRate)
				mMaxDownloadRate = downloadRate;
			if (mMinDownloadRate == 0 || downloadRate < mMinDownloadRate)
				mMinDownloadRate = downloadRate;
			// get whether is playing ad
			mPlayAd = mMediaPlayer.ifAD();
            if (mPlayAd) {
                mAdCountDownSecond = besTVMediaPlayerEvent.getParam6();
                mAdCodeList = mMediaPlayer.getAdList();
            }
			// get the current position
			mCurPosition = besTVMediaPlayerEvent.getParam5();
			// record the duration and send the start play log once
			if (mFirstPlaying && mPlayStarted) {
				mVideoLoadFlag = 1;
				mDuration = besTVMediaPlayerEvent.getParam4();
				// Keeps the time set by onPrepared when there is one.
				if (mPlayStartTime == 0) {
					mPlayStartTime = AuthenProxy.getInstance().getServerTime();
				}
				sendStartPlayLog();	
				// Reset flag
				mFirstPlaying = false;
				// Clears the sent flag so a later stop or error still sends the play log.
				mHasSentPlayLog = false;
			}
			break;
		case 6:// stopped
			mPlayEndTime = AuthenProxy.getInstance().getServerTime();
          
            // save ad back type and watching time
            if (mPlayAd) {
                if (mAdCountDownSecond == 0) {
                    mAdWatchingTime = mDuration;
                    mAdExitType = 1;
                } else {
                    mAdWatchingTime = mDuration - mAdCountDownSecond;
                    mAdExitType = 0;
                }
            }
            // playing is stopped, send log
            mPlayExitType = 0;
            sendPlayLog();
			break;
		case BesTVMediaPlayer.STATE_ERROR:// error
			//error code
			mErrorCode = besTVMediaPlayerEvent.getParam4();
			// playing failed is count as load
			if (mFirstPlaying) {
				mVideoLoadFlag = 0;
			}
			mPlayExitType = 1;

			if (mFirstPlaying) {
				mPlayStartTime = AuthenProxy.getInstance().getServerTime();
				mFirstPlaying = false;
			}
			mPlayEndTime = AuthenProxy.getInstance().getServerTime();
			sendPlayLog();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPrepared() {
		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> onPrepared");
		// Stamps the start time that the first playing event keeps because it is no longer 0.
		mPlayStartTime = AuthenProxy.getInstance().getServerTime();
		mVideoLoadFlag = 1;
	}
	
	@Override
	public void onSeekComplete() {
		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> onSeekComplete");
	}
	
	@Override
	public void onBufferingStart() {
		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> onBufferingStart");
		mBufferingStartTime = AuthenProxy.getInstance().getServerTime();
	}
	
	@Override
	public void onBufferingEnd() {
		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> onBufferingEnd");
		mBufferingEndTime = AuthenProxy.getInstance().getServerTime();
		// Length of this round from the server times stamped at start and end.
		long roundBufferingTime = mBufferingEndTime - mBufferingStartTime;
		// Only the first round since construction is stored as the first loading time, because
		// nothing in this class sets mFirstBuffering back to true.
		if (mFirstBuffering) {
			mFirstPlayBufferingTime = roundBufferingTime;
			mFirstBuffering = false;
        }
		mTotalBufferingTime += roundBufferingTime;
		mBufferingCount++;
	}

	private void sendStartPlayLog() {
		VideoPlayQosLog videoPlayQos = new VideoPlayQosLog(5);
		videoPlayQos.setItemCode(getItemCode());
		videoPlayQos.setVideoClipCode(getVideoClipCode());

		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> sendStartPlayLog, mPlayStartTime: " + mPlayStartTime + " , mPlayEndTime: " + mPlayEndTime + "taskID:" + getTaskID());

		// The long sums are narrowed to int for the log.
		videoPlayQos.setPauseSumTime((int)mPauseSumTime);
		// Reported one lower without storing it, so the end log lowers the count only once.
		int pauseCount = mPauseCount;
		if(pauseCount > 1){
			pauseCount--;
		}
		videoPlayQos.setPauseCount(pauseCount);
		videoPlayQos.setFirstLoadingTime((int)mFirstPlayBufferingTime);
		videoPlayQos.setLoadingTime((int)mTotalBufferingTime);
		videoPlayQos.setLoadingCount(mBufferingCount);
		// The average is the midpoint of max and min, not a mean of samples: max 800 and min 200
		// give 500.
		videoPlayQos.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate) / 2);
		videoPlayQos.setDownMaxRate(mMaxDownloadRate);
		videoPlayQos.setDownMinRate(mMinDownloadRate);
		
		// Shake values are always reported as 0.
		videoPlayQos.setDownMaxShake(0);

		videoPlayQos.setAction("9");
		videoPlayQos.setErrorCode(String.valueOf(mErrorCode));

		videoPlayQos.setTaskId(mTaskID);
		videoPlayQos.setPlayAvgRate((mMaxPlayRate + mMinPlayRate) / 2);
		videoPlayQos.setPlayMaxRate(mMaxPlayRate);
		videoPlayQos.setPlayMinRate(mMinPlayRate);
		videoPlayQos.setPlayRateShake(0);
		videoPlayQos.setPlayRateShakeCount(0);
		videoPlayQos.setLoadingType(mVideoLoadFlag);
		videoPlayQos.setCdnSource(mCDN);
		videoPlayQos.setAppCode("");
		videoPlayQos.setPlayType(mPlayType);
		videoPlayQos.setChannelCode(mChannelCode);
		videoPlayQos.setStartDuration(getStartDuration());
		videoPlayQos.setPlaySource("OTT");
		videoPlayQos.setChannelName(getChannelName());
		videoPlayQos.setProgramme(getProgrammId());
		videoPlayQos.setProgrammeName(getProgrammeName());
		videoPlayQos.setRecId(getRecommendId());

		IQosManagerProxy qosManager = AdapterManager.getInstance().getQosManagerProxy();
		qosManager.send(videoPlayQos);
	}

	public void sendPlayLog() {
		// Check and set happen under the lock so two concurrent stop or error events send one log;
		// the rest of the method runs outside the lock.
		synchronized (this) {
			if (mHasSentPlayLog) {
				// Already sent play log;
				return;
			}
			// Set flag
			mHasSentPlayLog = true;
		}

		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> sendPlayLog");
	    VideoPlayQosLog videoPlayQos = new VideoPlayQosLog(4);
	    videoPlayQos.setItemCode(getItemCode());
	    videoPlayQos.setVideoClipCode(getVideoClipCode());
	

		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> sendPlayLog, mPlayStartTime: " + mPlayStartTime 
                         + " , mPlayEndTime: " + mPlayEndTime + "taskID:" + getTaskID());
		// Fills any missing start or end time with the current server time so the log never
		// carries 0.
		if (mPlayStartTime == 0) {
	    	mPlayStartTime = AuthenProxy.getInstance().getServerTime();	
	    }
	    videoPlayQos.setBeginTime(mPlayStartTime);
		if (mPlayEndTime == 0) {
		    mPlayEndTime = AuthenProxy.getInstance().getServerTime();
		 }
	    videoPlayQos.setEndTime(mPlayEndTime);

		videoPlayQos.setPauseSumTime((int)mPauseSumTime);
		// Lowers the stored count by one when above 1: three pauses report 2, one pause reports 1;
		// resetLog then sets it to 0.
		if(mPauseCount > 1){
			mPauseCount--;
		}
		videoPlayQos.setPauseCount(mPauseCount);
		videoPlayQos.setFirstLoadingTime((int)mFirstPlayBufferingTime);
		videoPlayQos.setLoadingTime((int)mTotalBufferingTime);
		videoPlayQos.setLoadingCount(mBufferingCount);
		videoPlayQos.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate) / 2);
		videoPlayQos.setDownMaxRate(mMaxDownloadRate);
		videoPlayQos.setDownMinRate(mMinDownloadRate);

		
		videoPlayQos.setDownMaxShake(0);
		// The action is the exit type, 0 from the stop paths and 1 from the error path.
		videoPlayQos.setAction(mPlayExitType + "");
		videoPlayQos.setErrorCode(String.valueOf(mErrorCode));

		videoPlayQos.setTaskId(mTaskID);
		videoPlayQos.setPlayAvgRate((mMaxPlayRate + mMinPlayRate) / 2);
		videoPlayQos.setPlayMaxRate(mMaxPlayRate);
		videoPlayQos.setPlayMinRate(mMinPlayRate);
		videoPlayQos.setPlayRateShake(0);
		videoPlayQos.setPlayRateShakeCount(0);
		videoPlayQos.setLoadingType(mVideoLoadFlag);
		videoPlayQos.setCdnSource(mCDN);
		videoPlayQos.setPlayType(mPlayType);
		videoPlayQos.setChannelCode(mChannelCode);
		videoPlayQos.setStartDuration(getStartDuration());
		videoPlayQos.setCategoryCode(getCategoryCode());
		videoPlayQos.setRecId(getRecommendId());
		videoPlayQos.setPlaySource("OTT");
		videoPlayQos.setChannelName(getChannelName());
		videoPlayQos.setProgrammeId(getProgrammId());
		videoPlayQos.setProgrammeName(getProgrammeName());
		videoPlayQos.setOrderType(getOrderType());
		videoPlayQos.setProductCode(getProductCode());
		videoPlayQos.setPayType(getPayType());
		videoPlayQos.setItemType(getVideoType());
		
        // A null ad list reports 0 ads.
        int adCount = 0;
        if(mAdCodeList != null) {
            adCount = mAdCodeList.size();
        }
        videoPlayQos.setAdCount(adCount);
        videoPlayQos.setAdContentCode(getAdCodes());
        videoPlayQos.setAdPlayTime(mAdWatchingTime);
        // The back type is set only when the latest playing event was an ad.
        if (mPlayAd) {
            videoPlayQos.setAdBackType(mAdExitType);
        }

        IQosManagerProxy qosManager = AdapterManager.getInstance().getQosManagerProxy();
        qosManager.send(videoPlayQos);

        //Reset some variables
        resetLog();
    }


    /**
     * Each code is followed by ";", so ["a", "b"] gives "a;b;"; a null or empty list gives "".
     */
    private String getAdCodes() {
        String adCodes = "";
        if (mAdCodeList != null) {
            int size = mAdCodeList.size();
            if (size != 0) {
                StringBuilder adCodesString = new StringBuilder();
                for(String adCode: mAdCodeList) {
                    adCodesString.append(adCode).append(";");
                }
                adCodes = adCodesString.toString();
            }
        }
        return adCodes;
    }


    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String itemCode) {
        this.mItemCode = itemCode;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.mCategoryCode = categoryCode;
    }

    public void setVideoClipCode(String mVideoClipCode) {
        this.mVideoClipCode = mVideoClipCode;
    }

    public String getVideoClipCode() {
        return mVideoClipCode;
    }

    public void setPlayExitType(int type) {
        this.mPlayExitType = type;
    }

    public void setPlayEndTime(long endTime) {
    	this.mPlayEndTime = endTime;
    }

	public String getTaskID() {
		return mTaskID;
	}

	public void setPlayType(int type) {
		mPlayType = type;
	}

	public int getVideoType() {
		return mVideoType;
	}

	public void setVideoType(int videoType) {
		this.mVideoType = videoType;
	}

	public String getChannelName() {
		LogUtils.debug("Qos:BasePlayerVideoPlayLogImpl", ">> getChannelName, mChannelName = " + mChannelName);
    	return mChannelName;
    }

	public void setChannelName(String channelName){
    	mChannelName = channelName;
    }
	
	public void setProgrammeName(String programmeName){
		mProgrammeName = programmeName;
	}
	
	public String getProgrammeName(){
		return mProgrammeName;
	}

	/**
	 * Takes the task id from the _taskId query parameter and the CDN from the authority (host plus
	 * any port); an empty URL or a missing part leaves the old value.
	 */
	public void setPlayUrl(String playUrl) {
		mPlayUrl = playUrl;
		if(!TextUtils.isEmpty(mPlayUrl)){
		Uri uri = Uri.parse(mPlayUrl);
		String taskId = uri.getQueryParameter("_taskId");
		if (taskId != null) {
			mTaskID = taskId;
		}
		// Get cdn from play url
		String cdn = Uri.parse(playUrl).getAuthority();

		if (cdn != null) {
			mCDN = cdn;
		}
		}
	}
	
	public void setPlaySource(String playSource){
		mPlaySource = playSource;
	}
	
	public void setProgrammId(String programmId){
		mProgrammId = programmId;
	}
	
	public String getProgrammId(){
		return mProgrammId;
	}
	
	public void setPayType(String payType){
		mPayType = payType;
	}
	
	public String getPayType(){
		return mPayType;
	}
	
	public void setOrderType(int orderType){
		mOrderType = orderType;
	}
	
	public int getOrderType(){
		return mOrderType;
	}
	
	public void setProductCode(String productCode){
		mProductCode = productCode;
	}
	
	public String getProductCode(){
		return mProductCode;
	}
	
	public void setRecommendId(String recommendId){
		mRecommendId = recommendId;
	}
	
	public String getRecommendId(){
		return mRecommendId;
	}

	
	public void setStartDuration(String startDuration){
		mStartDuration = startDuration;
	}
	
	public String getStartDuration(){
		return mStartDuration;
	}
	
	public void setEndDuration(String endDuration){
		mEndDuration = endDuration;
	}
	
	/**
	 * Meant to be paired with unpause, which adds the time since this call to the pause sum.
	 */
	public void pause(){
		mPauseCount++;
		mPauseStartTime = AuthenProxy.getInstance().getServerTime();
	}
	
	public void unpause(){
		mPauseEndTime = AuthenProxy.getInstance().getServerTime();
		long roundTime = mPauseEndTime - mPauseStartTime;
		mPauseSumTime = mPauseSumTime + roundTime;
	}
	
	/**
	 * Arms the start log for the next playing event.
	 */
	public void startPlay(){
		mFirstPlaying = true;
		mPlayStarted = true;
	}

	/**
	 * Called after each play log so the next log starts its counts and rates from zero.
	 */
	private void resetLog(){
		mPauseSumTime = 0;
		mPauseCount = 0;
		mFirstPlayBufferingTime = 0;
		mTotalBufferingTime = 0;
		mBufferingCount = 0;
		mAvgDownloadRate = 0;
		mMaxDownloadRate = 0;
		mMinDownloadRate = 0;
		mDownloadRateShake = 0;
		mMaxPlayRate = 0;
		mMinPlayRate = 0;	
		mFirstPlaying = true;
	}
}
