/*
 * Gathers playback quality figures from player callbacks and turns them into two VideoPlayQosLog
 * reports sent through the QoS manager proxy. The first onPlayInfoTrack sends a start report (type
 * 5, action "9"). onPlayCompletion or onPlayError sends the end report (type 4), whose action is
 * the exit type, and mHasSentPlayLog limits each instance to one end report. Time stamps come from
 * the authentication proxy's server time, and buffering and rate callbacks update counters shared
 * by both reports. Setters such as setPlayUrl must run before the reports for their values to be
 * included.
 */
package com.lanvezo.ott.smart.log;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.qos.logs.VideoPlayQosLog;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class GuideVideoPlayLog {
	protected static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
	protected String mItemCode;
	protected String mCategoryCode;
	/**
	 * Becomes 0 after onPlayCompletion and 1 after onPlayError; the end report sends it as its
	 * action.
	 */
	protected int mPlayExitType;
	protected String mTaskID;
	protected long mBufferingStartTime;
	protected long mBufferingEndTime;
	protected int mPlayType;
	protected int mErrorCode;
	protected String mCDN;
	protected int mCurPosition;
	protected int mDuration;
	protected int mVideoType;
	protected long mTotalBufferingTime;
	protected int mBufferingCount;
	private String mPlaySource;
	protected boolean mHasSentPlayLog;
	protected long mFirstPlayBufferingTime;
	protected int mMaxDownloadRate;
	protected int mMinDownloadRate;
	protected int mMaxPlayRate;
	protected int mMinPlayRate;
	/**
	 * Sent as the loading type. It is 1 by default and after onPrepared, and becomes 0 only when
	 * an error arrives before the first play-info sample.
	 */
	protected int mVideoLoadFlag;
	protected String mSsid;
	protected String mChannelCode;
	protected String mChannelName;
	protected String mProgrammeName;
	protected boolean mPlayAd;
	protected int mAdExitType;
	protected ArrayList<String> mAdCodeList;
	protected int mAdCountDownSecond;
	protected int mAdWatchingTime;
	protected long mPlayStartTime;
	protected long mPlayEndTime;
	protected String mPlayUrl;
	protected String mPackageName;
	
	/**
	 * Both start true and are cleared once: one when the first buffering interval ends, the other
	 * at the first play-info sample or error. Nothing in this class sets them back.
	 */
	protected boolean mFirstBuffering;
	protected boolean mFirstPlaying;

	public GuideVideoPlayLog() {
		mItemCode = "";
		mCategoryCode = "";
		mMaxDownloadRate = 0;
		mMinDownloadRate = 0;
		mTaskID = "";
		mPlayUrl = "";
		mCDN = "";
		mMaxPlayRate = 0;
		mMinPlayRate = 0;
		mVideoLoadFlag = 1;
		mPlaySource = "";

		mSsid = "";
		mChannelCode = "";
		mChannelName = "";
		mProgrammeName = "";
		mPackageName = "";

		mFirstBuffering = true;
		mFirstPlaying = true;
	}

	public void onPrepared() {
		LogUtils.debug("GuideVideoPlayLog", ">> onPrepared");
		mPlayStartTime = AuthenProxy.getInstance().getServerTime();
		mVideoLoadFlag = 1;
	}

	public void onPlayInfoTrack(int playRate, int downloadRate, int curPosition,
			int duration) {
		if (playRate > mMaxPlayRate) {
			mMaxPlayRate = playRate;
		}

		// The first sample always seeds the minimum, because the field starts at 0 and a plain
		// less-than test could never raise it: rates of 800 and then 500 give a minimum of 800,
		// then 500. The maximum needs no seed, since any positive rate is above 0.
		if (mFirstPlaying || playRate < mMinPlayRate) {
			mMinPlayRate = playRate;
		}

		if (downloadRate > mMaxDownloadRate) {
			mMaxDownloadRate = downloadRate;
		}

		if (mFirstPlaying || downloadRate < mMinDownloadRate) {
			mMinDownloadRate = downloadRate;
		}
		
		mCurPosition = curPosition;

		// Only the first sample records the duration and sends the start report, so that report
		// carries the buffering and rate figures that exist at that moment.
		if(mFirstPlaying) {
			mVideoLoadFlag = 1;
			mDuration = duration;

			sendStartPlayLog();
			
			mFirstPlaying = false;
		}
	}

	
	public void onSeekComplete() {
		LogUtils.debug("GuideVideoPlayLog", ">> onSeekComplete");
	}

	public void onBufferingStart() {
		mBufferingStartTime = AuthenProxy.getInstance().getServerTime();
	}

	public void onBufferingEnd() {
		mBufferingEndTime = AuthenProxy.getInstance().getServerTime();
		// Expects a matching onBufferingStart before it; the interval is the difference between
		// the two server times.
		long duration = (mBufferingEndTime - mBufferingStartTime);

		// The first interval is also kept on its own: intervals of 300 and 200 give a first-load
		// time of 300, a total of 500 and a count of 2.
		if(mFirstBuffering) {
			mFirstPlayBufferingTime = duration;
			mFirstBuffering = false;
		}
		mTotalBufferingTime += duration;
		++mBufferingCount;
	}

	public void onPlayCompletion() {
		mPlayEndTime = AuthenProxy.getInstance().getServerTime();

		// Ad watch time uses the duration captured at the first sample. If no countdown is left,
		// the whole duration counts and the exit type is 1. Otherwise the remaining countdown is
		// subtracted: a duration of 30 with a countdown of 10 gives 20 and exit type 0.
		if(mPlayAd){
			if(mAdCountDownSecond == 0) {
				mAdWatchingTime = mDuration;
				mAdExitType = 1;
			} else {
				mAdWatchingTime = mDuration - mAdCountDownSecond;
				mAdExitType = 0;
			}
		}

		mPlayExitType = 0;
		
		sendPlayLog();
	}

	public void onPlayError(int what, int extra) {
		mErrorCode = what;
		// An error before any play-info sample marks the load as failed and stamps the start time
		// now, so the begin and end times nearly coincide. Clearing mFirstPlaying also stops a
		// later sample from sending a start report.
		if(mFirstPlaying) {
			mVideoLoadFlag = 0;
		}

		mPlayExitType = 1;
        if (mFirstPlaying) {
            mPlayStartTime = AuthenProxy.getInstance().getServerTime();
            mFirstPlaying = false;
        }
        mPlayEndTime = AuthenProxy.getInstance().getServerTime();

		sendPlayLog();
	}

	protected void sendStartPlayLog() {
		VideoPlayQosLog log = new VideoPlayQosLog(5);
		log.setItemCode(getItemCode());
		log.setVideoClipCode("");
		log.setPauseSumTime(0);
		log.setPauseCount(0);
		log.setFirstLoadingTime((int) mFirstPlayBufferingTime);
		log.setLoadingTime((int) mTotalBufferingTime);
		log.setLoadingCount(mBufferingCount);
		// The average is the midpoint of the extremes, not a mean over all samples: a maximum of
		// 1000 and a minimum of 400 give 700.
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
		log.setStartDuration("");
		log.setPlaySource(getPlaySource());
		log.setChannelName(getChannelName());
		log.setProgramme("");
		log.setProgrammeName(getProgrammeName());
		log.setRecId("");
		log.setPackageName(mPackageName);

		IQosManagerProxy iQos = AdapterManager.getInstance()
				.getQosManagerProxy();
		iQos.send(log);
	}
	public void sendPlayLog() {
		// Nothing in this class clears the flag, so each instance sends at most one end report
		// even if both completion and error fire.
		if(!mHasSentPlayLog) {
			LogUtils.debug("GuideVideoPlayLog", ">> sendPlayLog");
			VideoPlayQosLog log = new VideoPlayQosLog(4);
			log.setItemCode(getItemCode());
			log.setVideoClipCode("");
			LogUtils.debug("GuideVideoPlayLog", ">> sendPlayLog, mPlayStartTime: " + mPlayStartTime + " , mPlayEndTime: " + mPlayEndTime);
			// A zero time means the matching callback never ran. The current server time is used
			// instead and written back to the field.
			if(mPlayStartTime == 0) {
				mPlayStartTime = AuthenProxy.getInstance().getServerTime();
			}
			log.setBeginTime(mPlayStartTime);
			if(mPlayEndTime == 0) {
				mPlayEndTime = AuthenProxy.getInstance().getServerTime();
			}

			log.setEndTime(mPlayEndTime);

			log.setPauseSumTime(0);
			log.setPauseCount(0);
			log.setFirstLoadingTime((int) mFirstPlayBufferingTime);
			log.setLoadingTime((int) mTotalBufferingTime);
			log.setLoadingCount(mBufferingCount);
			log.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate)/2);
			log.setDownMaxRate(mMaxDownloadRate);
			log.setDownMinRate(mMinDownloadRate);
			log.setDownMaxShake(0);
			// The exit type as text: "0" after completion, "1" after an error, or whatever
			// setPlayExitType stored.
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
			log.setStartDuration("");
			log.setCategoryCode(getCategoryCode());
			log.setRecId("");
			log.setPlaySource(getPlaySource());
			log.setChannelName(getChannelName());
			log.setProgrammeId("");
		    log.setProgrammeName(getProgrammeName());
		    log.setOrderType(0);
		    log.setProductCode("");
		    log.setPayType("");
		    log.setItemType(getVideoType());
		    log.setPackageName(mPackageName);

		    // A null ad list gives a count of 0.
		    int adCount = 0;
		    if(mAdCodeList != null) {
		    	adCount = mAdCodeList.size();
		    }
		    log.setAdCount(adCount);
		    log.setAdContentCode(getAdCodes());
		    log.setAdPlayTime(mAdWatchingTime);

			// Ad back type is set only when mPlayAd is true; this class never sets that flag
			// itself.
			if(mPlayAd){
				log.setAdBackType(mAdExitType);
			}
			IQosManagerProxy iQos = AdapterManager.getInstance()
					.getQosManagerProxy();
			iQos.send(log);
			
			LogUtils.error("GuideVideoPlayLog", "[sendPlayLog]  " + log.toQosLogString());
			mHasSentPlayLog = true;
		}
	}

	/**
	 * Joins the ad codes with a ";" after each one, so ["a", "b"] gives "a;b;". A null or empty
	 * list gives an empty string.
	 */
	protected String getAdCodes(){
		String s = "";
		if(mAdCodeList != null && (mAdCodeList.size() != 0)) {
			int count = mAdCodeList.size();
			StringBuilder adCodeBuilder = new StringBuilder();
			Iterator<String> iter = mAdCodeList.iterator();
			while (iter.hasNext()) {
				String str = iter.next();
				adCodeBuilder.append(str).append(";");
			}

			s = adCodeBuilder.toString();

		}
		return s;
	}

	public String getItemCode() {
		return mItemCode;
	}


	public void setItemCode(String mItemCode) {
		this.mItemCode = mItemCode;
	}

	public String getCategoryCode() {
		return mCategoryCode;
	}

	public void setCategoryCode(String valueStr) {
		mCategoryCode = valueStr;
	}


	public int getPlayExitType() {
		return mPlayExitType;
	}

	public void setPlayExitType(int mPlayExitType) {
		this.mPlayExitType = mPlayExitType;
	}

	public int getPlayType() {
		return mPlayType;
	}

	public void setPlayType(int mPlayType) {
		this.mPlayType = mPlayType;
	}

	public int getVideoType() {
		return mVideoType;
	}

	public void setVideoType(int mVideoType) {
		this.mVideoType = mVideoType;
	}

	public String getChannelCode() {
		return mChannelCode;
	}

	public void setChannelCode(String mChannelCode) {
		this.mChannelCode = mChannelCode;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public void setChannelName(String mChannelName) {
		this.mChannelName = mChannelName;
	}

    public void setProgrammeName(String name) {
    	mProgrammeName = name;
    }
  
	public String getProgrammeName() {
		return mProgrammeName;
	}

	public String getPlayUrl() {
		return mPlayUrl;
	}

	/**
	 * Copies the "_taskId" query parameter into the task id and the URL's authority (host, plus
	 * port if present) into the CDN source. An empty or null URL changes neither. A missing
	 * parameter or authority leaves the earlier value in place.
	 */
	public void setPlayUrl(String playUrl) {
		mPlayUrl = playUrl;
		if (!TextUtils.isEmpty(mPlayUrl)) {
			Uri uri = Uri.parse(mPlayUrl);
			String taskId = uri.getQueryParameter("_taskId");
			if(taskId != null) {
				mTaskID = taskId;
			}

			String cdn = Uri.parse(playUrl).getAuthority();
			if (cdn != null) {
				mCDN = cdn;
			}
			LogUtils.debug("GuideVideoPlayLog", "mTaskID " + mTaskID +  " mCDN " + mCDN);
		}
	}
	
	public String getPackageName() {
    	return mPackageName;
    }
    
    public void setPackageName(String name) {
    	mPackageName = name;
    }

	public void setPlaySource(String source) {
		mPlaySource = source;
	}

	public String getPlaySource() {
		return mPlaySource;
	}
}
