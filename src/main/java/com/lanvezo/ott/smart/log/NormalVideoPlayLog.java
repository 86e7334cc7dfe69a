/*
 * Extends the guide play log with pause tracking, with ad state passed in through a wider
 * onPlayInfoTrack, and with extra identifiers: clip code, programme id, recommendation id, order,
 * pay and product fields, and channel package code. Its overrides of sendStartPlayLog and
 * sendPlayLog build the same two reports as the base class and also fill these fields and the
 * pause totals. The base onPlayInfoTrack calls sendStartPlayLog, so the first sample reaches the
 * override here. Pause time adds up across onDoPause and onDoUnpause pairs, and the identifier
 * setters must run before the reports are sent.
 */
package com.lanvezo.ott.smart.log;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.qos.logs.VideoPlayQosLog;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;

public class NormalVideoPlayLog extends GuideVideoPlayLog{

	public static final String TAG = NormalVideoPlayLog.class.getSimpleName();

	/**
	 * Only the end report reads this field; the start report still sends an empty clip code.
	 */
	protected String mVideoClipCode;
	private String mRecommendId;
	private String mProgrammId;
	private String mPayType;
	private int mOrderType;
	private String mProductCode;

	private String mStartDuration;
	private String mEndDuration;

	private long mPauseStartTime;
	private long mPauseEndTime;
	private long mPauseSumTime;
	private int mPauseCount;

	private String mChannelpackagescode;
	
	public NormalVideoPlayLog() {
		mVideoClipCode = "";
		mPayType = "";
		mProductCode = "";
		mRecommendId = "";
		mStartDuration = "";
		mEndDuration = "";
		mProgrammId = "";
		mChannelpackagescode = "";
	}

	/**
	 * Counts every pause call and stamps its start time; onDoUnpause expects this to have run
	 * first.
	 */
	public void onDoPause() {
		++mPauseCount;
		mPauseStartTime = AuthenProxy.getInstance().getServerTime();
	}

	public void onDoUnpause() {
		mPauseEndTime = AuthenProxy.getInstance().getServerTime();
		// Adds the server time that passed since the last pause: pausing at 1000 and resuming at
		// 4000 adds 3000 to the total.
		long time = mPauseEndTime - mPauseStartTime;
		mPauseSumTime += time;
		LogUtils.debug(TAG, "[onDoUnpause] " + mPauseSumTime + " | " + time);
	}

	public void onPlayInfoTrack(int playRate, int downloadRate, int curPosition,
			int duration, boolean ifAd, int adCountDownSecond, ArrayList adList) {
		// The ad countdown and list are replaced only when this sample reports an ad. Otherwise
		// the earlier values stay, but mPlayAd turns false, so the end report leaves out the ad
		// back type. The base call then updates the rates and may send the start report.
		mPlayAd = ifAd;
		if(mPlayAd) {
			mAdCountDownSecond = adCountDownSecond;
			mAdCodeList = adList;
		}
		super.onPlayInfoTrack(playRate, downloadRate, curPosition, duration);

	}

	@Override
	protected void sendStartPlayLog() {
		VideoPlayQosLog log = new VideoPlayQosLog(5);
		log.setItemCode(getItemCode());
		log.setVideoClipCode("");
		// The pause total is narrowed to int for the report.
		log.setPauseSumTime((int)mPauseSumTime);
		// A count above 1 is reported one lower. The decrement is not stored, so the end log
		// applies its own, for example 3 becomes 2 in both the start log and the end log.
		int pauseCount = mPauseCount;
		if(pauseCount > 1) {
			pauseCount--;
		}
		log.setPauseCount(pauseCount);
		log.setFirstLoadingTime((int) mFirstPlayBufferingTime);
		log.setLoadingTime((int) mTotalBufferingTime);
		log.setLoadingCount(mBufferingCount);
		log.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate)/2);
		log.setDownMaxRate(mMaxDownloadRate);
		log.setDownMinRate(mMinDownloadRate);
		log.setDownMaxShake(0);
		log.setAction("9");
		log.setErrorCode(String.valueOf(mErrorCode));
		log.setTaskId(mTaskID);
		log.setPlayAvgRate((mMaxPlayRate + mMinPlayRate)/2);
		log.setPlayMaxRate(mMaxPlayRate);
		log.setPlayMinRate(mMinPlayRate);
		log.setPlayRateShake(0);
		log.setPlayRateShakeCount(0);
		log.setLoadingType(mVideoLoadFlag);
		log.setCdnSource(mCDN);
		log.setAppCode("");

		log.setPlayType(mPlayType);
		log.setChannelCode(mChannelCode);
		// Unlike the base start report, this one carries the start duration, programme id and
		// recommendation id.
		log.setStartDuration(getStartDuration());
		log.setPlaySource(getPlaySource());
		log.setChannelName(getChannelName());
		log.setProgramme(getProgrammId());
		log.setProgrammeName(getProgrammeName());
		log.setRecId(getRecommendId());

		IQosManagerProxy iQos = AdapterManager.getInstance()
				.getQosManagerProxy();
		iQos.send(log);
	}
	
	/**
	 * Uses the same one-time guard and zero-time fallbacks as the base version. It adds the clip
	 * code, pause totals, the order, pay and product fields, and the channel package code.
	 */
	@Override
	public void sendPlayLog() {
		if(!mHasSentPlayLog) {
			LogUtils.debug(TAG, ">> sendPlayLog");
			VideoPlayQosLog log = new VideoPlayQosLog(4);
			log.setItemCode(getItemCode());
			log.setVideoClipCode(getVideoClipCode());
			LogUtils.debug(TAG, ">> sendPlayLog, mPlayStartTime: " + mPlayStartTime + " , mPlayEndTime: " + mPlayEndTime);
			if(mPlayStartTime == 0) {
				mPlayStartTime = AuthenProxy.getInstance().getServerTime();
			}
			log.setBeginTime(mPlayStartTime);
			if(mPlayEndTime == 0) {
				mPlayEndTime = AuthenProxy.getInstance().getServerTime();
			}

			log.setEndTime(mPlayEndTime);

			log.setPauseSumTime((int)mPauseSumTime);
			// This decrements the stored count itself; the mHasSentPlayLog guard keeps it to a
			// single decrement per instance.
			if(mPauseCount > 1) {
				mPauseCount--;
			}
			log.setPauseCount(mPauseCount);
			log.setFirstLoadingTime((int) mFirstPlayBufferingTime);
			log.setLoadingTime((int) mTotalBufferingTime);
			log.setLoadingCount(mBufferingCount);
			log.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate)/2);
			log.setDownMaxRate(mMaxDownloadRate);
			log.setDownMinRate(mMinDownloadRate);
			log.setDownMaxShake(0);
			log.setAction("" + mPlayExitType);
			log.setErrorCode(String.valueOf(mErrorCode));
			log.setTaskId(mTaskID);
			log.setPlayAvgRate((mMaxPlayRate + mMinPlayRate)/2);
			log.setPlayMaxRate(mMaxPlayRate);
			log.setPlayMinRate(mMinPlayRate);
			log.setPlayRateShake(0);
			log.setPlayRateShakeCount(0);
			log.setLoadingType(mVideoLoadFlag);
			log.setCdnSource(mCDN);

			log.setPlayType(mPlayType);
			log.setChannelCode(mChannelCode);
			log.setStartDuration(getStartDuration());
			log.setCategoryCode(getCategoryCode());
			log.setRecId(getRecommendId());
			log.setPlaySource(getPlaySource());
			log.setChannelName(getChannelName());
		    log.setProgrammeId(getProgrammId());
		    log.setProgrammeName(getProgrammeName());
		    log.setOrderType(getOrderType());
		    log.setProductCode(getProductCode());
		    log.setPayType(getPayType());
		    log.setItemType(getVideoType());
		    log.setPackageName(getPackageName());
		    // The channel package code appears only in the end report.
		    log.setChannelPackageCode(getChannelpackagescode());

		    int adCount = 0;
		    if(mAdCodeList != null) {
		    	adCount = mAdCodeList.size();
		    }
		    log.setAdCount(adCount);
		    log.setAdContentCode(getAdCodes());
		    log.setAdPlayTime(mAdWatchingTime);

			if(mPlayAd){
				log.setAdBackType(mAdExitType);
			}
			IQosManagerProxy iQos = AdapterManager.getInstance()
					.getQosManagerProxy();
			iQos.send(log);
			LogUtils.error(TAG, "[sendPlayLog]  " + log.toQosLogString());
			mHasSentPlayLog = true;
		}
	}

    /**
     * Writes the same field as setVideoClipCode.
     */
    public void setmVideoClipCode(String mVideoClipCode) {
    	this.mVideoClipCode = mVideoClipCode;
    }

    public String getVideoClipCode() {
    	return mVideoClipCode;
    }

    public void setProgrammId(String value) {
    	mProgrammId = value;
    }

    public String getProgrammId() {
    	return mProgrammId;
    }

    public void setPayType(String value) {
    	mPayType = value;
    }

    public String getPayType() {
    	return mPayType;
    }

    public void setOrderType(int value) {
    	mOrderType = value;
    }

    public int getOrderType() {
    	return mOrderType;
    }

    public void setProductCode(String value) {
    	mProductCode = value;
    }

    public String getProductCode() {
    	return mProductCode;
    }

    public void setRecommendId(String value) {
    	mRecommendId = value;
    }

    public String getRecommendId() {
    	return mRecommendId;
    }

    public void setStartDuration(String value) {
    	mStartDuration = value;
    }

    public String getStartDuration() {
    	return mStartDuration;
    }

    public void setEndDuration(String value) {
    	mEndDuration = value;
    }

    public void setVideoClipCode(String value) {
    	mVideoClipCode = value;
    }
	
	public String getChannelpackagescode() {
        return mChannelpackagescode;
    }

    public void setChannelpackagescode(String mChannelpackagescode) {
        this.mChannelpackagescode = mChannelpackagescode;
    }
}
