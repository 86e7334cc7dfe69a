/*
 * Holds the text and state shown on a video detail screen: title, credits, episode clips, display
 * flags, favourite and playback record, and ordering data. VideoDetailModel fills it by copying
 * catalog fields in parseDetail and by forwarding favourite, record, trial and order values
 * through its own setters, so this bean mostly just stores them. Its few derived methods read that
 * stored state. The first clip to play depends on the series type and the sort flag, the recorded
 * title is looked up in the clip list by episode index, and whether an order is needed depends on
 * the order status.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.model.BaseViewBean;

import java.util.Date;
import java.util.List;

public class VideoDetailDescBean extends BaseViewBean {
	private String mVideoName;
	private String mSubTitle;
	private String mVideoTypeDesc;
	private String mRatingLevel;
	private String mRatingSource;
	private String mVideoDirector;
	private String mVideoActor;
	private String mIssueYear;
	private String mVideoLang;
	/**
	 * Episode or clip list taken from the item detail; both getFirstAvailVideoClip and
	 * getRecordedEpisodeTitle search it.
	 */
	private List<VideoClip> mVideoClip;
	private String mVideoDesc;
	/**
	 * For a series this holds the total episode count; otherwise it holds the item length divided
	 * by 60 and rounded up, as set by VideoDetailModel.parseDetail.
	 */
	private int mVideoDuration;
	private int mEpisodeUpdateNum;
	/**
	 * The three display flags start true and keep that value until parseDetail overwrites them
	 * from the item's custom field.
	 */
	private boolean mIsDisplayDirectorActor = true;
	private boolean isEpisodeDisplayNum = true;
	private boolean mIsDisplayAsc = true;
	
	private int mOrderStatus;
	private boolean mIsCollect;
	private boolean mIsRecorded;
	private int mRecordEpisodeIndex;
	/**
	 * Type 1 marks a series; isSeveral tests this value, which parseDetail sets as its last step.
	 */
	private int mVideoType;
	/**
	 * -1 is the starting value until the model forwards a trial time.
	 */
	private int trySeeTime = -1;
	
	// 产品信息与套餐、定购相关
	private Product mVideoProduct;
	private Date mOrderedValidTime;
	private Date mOrderedExpireTime;
	private String mValidTimeDesc;
	private String mRegion;
	
	public String getRatingLevel() {
		return mRatingLevel;
	}
	public void setRatingLevel(String ratingLevel) {
		this.mRatingLevel = ratingLevel;
	}
	public String getRatingSource() {
		return mRatingSource;
	}
	public void setRatingSource(String ratingSource) {
		this.mRatingSource = ratingSource;
	}
	public String getVideoName() {
		return mVideoName;
	}
	public void setVideoName(String videoName) {
		this.mVideoName = videoName;
	}
	public String getSubTitle() {
		return mSubTitle;
	}
	public void setSubTitle(String subTitle) {
		this.mSubTitle = subTitle;
	}
	public String getVideoTypeDesc() {
		return mVideoTypeDesc;
	}
	public void setVideoTypeDesc(String videoTypeDesc) {
		this.mVideoTypeDesc = videoTypeDesc;
	}
	public String getVideoDirector() {
		return mVideoDirector;
	}
	public void setVideoDirector(String videoDirector) {
		this.mVideoDirector = videoDirector;
	}
	public String getVideoActor() {
		return mVideoActor;
	}
	public void setVideoActor(String videoActor) {
		this.mVideoActor = videoActor;
	}
	public String getIssueYear() {
		return mIssueYear;
	}
	public void setIssueYear(String issueYear) {
		this.mIssueYear = issueYear;
	}
	public String getVideoLang() {
		return mVideoLang;
	}
	public String getRegion() {
		return mRegion;
	}
	public void setRegion(String region) {
		this.mRegion = region;
	}
	public void setVideoLang(String videoLang) {
		this.mVideoLang = videoLang;
	}
	public List<VideoClip> getVideoClip() {
		return mVideoClip;
	}
	public void setVideoClip(List<VideoClip> videoClip) {
		this.mVideoClip = videoClip;
	}
	public int getVideoType() {
		return mVideoType;
	}
	public void setVideoType(int videoType) {
		this.mVideoType = videoType;
	}
	public String getVideoDesc() {
		return mVideoDesc;
	}
	public void setVideoDesc(String videoDesc) {
		this.mVideoDesc = videoDesc;
	}
	public int getVideoDuration() {
		return mVideoDuration;
	}
	public void setVideoDuration(int videoDuration) {
		this.mVideoDuration = videoDuration;
	}
	public int getEpisodeUpdateNum() {
		return mEpisodeUpdateNum;
	}
	public boolean isDisplayDirectorActor() {
		return mIsDisplayDirectorActor;
	}
	public void setDisplayDirectorActor(boolean isDisplayDirectorActor) {
		this.mIsDisplayDirectorActor = isDisplayDirectorActor;
	}
	public boolean isEpisodeDisplayNum() {
		return isEpisodeDisplayNum;
	}
	public void setEpisodeDisplayNum(boolean isEpisodeDisplayNum) {
		this.isEpisodeDisplayNum = isEpisodeDisplayNum;
	}
	public boolean isDisplayAsc() {
		return mIsDisplayAsc;
	}
	public void setDisplayAsc(boolean isDisplayAsc) {
		this.mIsDisplayAsc = isDisplayAsc;
	}
	public void setEpisodeUpdateNum(int episodeNum) {
		this.mEpisodeUpdateNum = episodeNum;
	}
	
	public int getOrderStatus() {
		return mOrderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.mOrderStatus = orderStatus;
	}
	public Product getVideoProduct() {
		return mVideoProduct;
	}
	public void setVideoProduct(Product videoProduct) {
		this.mVideoProduct = videoProduct;
	}
	public Date getOrderedValidTime() {
		return mOrderedValidTime;
	}
	public void setOrderedValidTime(Date orderedValidTime) {
		this.mOrderedValidTime = orderedValidTime;
	}
	public Date getOrderedExpireTime() {
		return mOrderedExpireTime;
	}
	public void setOrderedExpireTime(Date orderedExpireTime) {
		this.mOrderedExpireTime = orderedExpireTime;
	}
	public String getValidTimeDesc() {
		return mValidTimeDesc;
	}
	public void setValidTimeDesc(String validTimeDesc) {
		this.mValidTimeDesc = validTimeDesc;
	}
	public boolean isRecorded() {
		return mIsRecorded;
	}
	public void setRecorded(boolean isRecorded) {
		this.mIsRecorded = isRecorded;
	}

	public int getRecordEpisodeIndex() {
		return mRecordEpisodeIndex;
	}
	
	public void setRecordEpisodeIndex(int index) {
		this.mRecordEpisodeIndex = index;
	}
	
	/**
	 * Returns the title of the first clip whose episode index equals the recorded index, or an
	 * empty string when none matches. With duplicate indexes, the earliest clip in list order
	 * wins. The clip list has to be set before this is called, since the loop reads it directly.
	 */
	public String getRecordedEpisodeTitle() {
		String title = "";
		for (VideoClip vc : mVideoClip) {
			if (vc.getEpisodeIndex() == mRecordEpisodeIndex) {
				title = vc.getVideoTitle();
				break;
			}
		}
		
		return title;
	}
	public boolean isCollect() {
		return mIsCollect;
	}
	public void setCollect(boolean isCollect) {
		this.mIsCollect = isCollect;
	}

	public boolean isSeveral() {
		return mVideoType == 1;
	}

	/**
	 * Returns null when the clip list is null or empty. For three clips in a series with ascending
	 * display turned off, element 2 is returned; in every other case element 0 is returned.
	 */
	public VideoClip getFirstAvailVideoClip() {
		VideoClip vc = null;
		if (mVideoClip != null && mVideoClip.size() > 0) {
			if (isSeveral() && !isDisplayAsc()) {
				vc = mVideoClip.get(mVideoClip.size() - 1);//连续剧按集数降序的时候，按最后一集
			} else {
				vc = mVideoClip.get(0);
			}
		}
		return vc;
	}
	
	public int getTrySeeTime() {
		return trySeeTime;
	}
	public void setTrySeeTime(int trySeeTime) {
		this.trySeeTime = trySeeTime;
	}
	
	/**
	 * True only for an order status of exactly 1; any other value, including the initial 0, means
	 * no order is required.
	 */
	public boolean isNeedOrder() {
		return mOrderStatus == 1;
	}
}
