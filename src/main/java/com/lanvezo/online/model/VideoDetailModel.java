/*
 * Turns an ItemDetail from the catalog into the poster and description beans of a detail page, and
 * keeps the page's playback, favourite and ordering state. setItemDetail stores the detail and
 * then runs parseDetail, which copies fields into both beans, rebuilds the episode playlist for
 * series, and reads display flags out of the detail's pipe-separated custom string. Setters for
 * favourite, record, trial time, order status and product write the value both here and into the
 * description bean. Ordered valid and expire times and their description are kept only in that
 * bean. The detail must be stored before parsing, because the flag helpers and several getters
 * read mItemDetail rather than their argument.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 详情页面对应的实体类
 */
public class VideoDetailModel {
	private static final String TAG = "VideoDetailModel";
	private String mCategoryCode;
	private String mItemCode;
	private ItemDetail mItemDetail;
	//自动播放任务记录
	private boolean mIsAutoPlay = false;//是否自动播放任务的标记
	/**
	 * Both auto-play values start at -1 and are only stored and returned here.
	 */
	private int mAutoPlayIndex = -1;//自动播放时对应的mIndex值
	private int mAutoPlaySeekTime = -1;//自动播放时对应的续播时间值

	private VideoDetailPosterBean mVideoPosterBean = new VideoDetailPosterBean();
	private VideoDetailDescBean mVideoDescBean = new VideoDetailDescBean();
	
	/**
	 * Filled by updatePlaylist with the in-range episode indexes of the clip list, in list order.
	 */
	private ArrayList<Integer> mPlayList = new ArrayList<Integer>();// 已更新的集数
	/**
	 * updatePlaylist only ever raises this, keeping the larger of the stored and incoming counts;
	 * setTotalEpisode can still set any value.
	 */
	private int mTotalEpisode;// 总共多少集
	private int mUpdateEpisode;// 更新至第几集

	private boolean mIsCollect;
	private boolean mIsRecorded;
	private int mRecordEpisodeIndex;
	private int mRecordTime;

	//收费类型
	private int chargeType = 0;
	private History mBookmark;
	private int trySeeTime = -1;
	
	//购买相关
	private List<Product> mProductList;
	private Product mVideoProduct;
	private int mOrderStatus = 0;
	// QOS相关字段
	private String mProductCodeForQos;
	private List<String> mPlayURLList;
	private String mPlayURL;

	//是否是预加载限免
	private boolean mIsPreLoadLimitedFree = false;
	
	private String mRecommendRecId="";
	
	//是否预播
	private boolean mIsPrePlay = false;
	/**
	 * 推荐列表数据
	 */
	private List<Item> mRecommendList;

	public String getCategoryCode() {
		return mCategoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.mCategoryCode = categoryCode;
	}

	public String getItemCode() {
		return mItemCode;
	}

	public void setItemCode(String itemCode) {
		this.mItemCode = itemCode;
	}

	public boolean isAutoPlay() {
		return mIsAutoPlay;
	}

	public void setAutoPlay(boolean isAutoPlay) {
		this.mIsAutoPlay = isAutoPlay;
	}

	public int getAutoPlayIndex() {
		return mAutoPlayIndex;
	}

	public void setAutoPlayIndex(int autoPlayIndex) {
		this.mAutoPlayIndex = autoPlayIndex;
	}

	public int getAutoPlaySeekTime() {
		return mAutoPlaySeekTime;
	}

	public void setAutoPlaySeekTime(int autoPlaySeekTime) {
		this.mAutoPlaySeekTime = autoPlaySeekTime;
	}

	public ItemDetail getItemDetail() {
		return mItemDetail;
	}

	/**
	 * The detail is stored before parsing because the display-flag helpers that parseDetail calls
	 * read the custom field of mItemDetail, not of the argument.
	 */
	public void setItemDetail(ItemDetail itemDetail) {
		mItemDetail = itemDetail;
		parseDetail(mItemDetail);
	}
	
	/**
	 * Returns false and changes nothing for a null detail; otherwise it fills both beans and
	 * returns true. Text fields are copied as given, but the display flags come from mItemDetail's
	 * custom string, so parsing a detail other than the stored one mixes the two.
	 */
	public boolean parseDetail(ItemDetail detail) {
		if (detail == null) {
			return false;
		}

		// An empty poster string is stored as null, so after parsing the poster bean holds either
		// a non-empty URL or null.
		if (!TextUtils.isEmpty(detail.getPoster())) {
			mVideoPosterBean.setPosterUrl(detail.getPoster());
		} else {
			mVideoPosterBean.setPosterUrl(null);
		}
		mVideoPosterBean.setMarkImageUrl(detail.getMarkImageUrl());
		mVideoPosterBean.setMarkImagePos(detail.getMarkPosition());
		mVideoPosterBean.setCode(detail.getCode());

		mVideoDescBean.setRatingLevel(detail.getRatingLevel());

		
		String programType = detail.getProgramType();
		// Semicolons become spaces, so "Drama;Crime" is shown as "Drama Crime"; a missing type
		// becomes an empty string.
		programType = programType == null ? "" : programType.replace(";", " ");
		mVideoDescBean.setVideoTypeDesc(programType);
		mVideoDescBean.setVideoName(detail.getName());
		mVideoDescBean.setSubTitle(detail.getSubtitle());
		mVideoDescBean.setVideoDirector(detail.getDirector());
		mVideoDescBean.setVideoActor(detail.getActor());
		mVideoDescBean.setDisplayDirectorActor(isDisplayDirector());
		mVideoDescBean.setEpisodeDisplayNum(isEpisodeDisplayNumStyle());
		mVideoDescBean.setDisplayAsc(isEpisodeDisplayAsc());

		mVideoDescBean.setIssueYear(detail.getIssueYear());
		mVideoDescBean.setRegion(detail.getRegion());
		mVideoDescBean.setVideoLang(detail.getLanguage());
		mVideoDescBean.setVideoClip(detail.getVideoClip());
		
		// updatePlaylist must run first, because the duration, the update count and both banner
		// strings read the totals it sets.
		if (detail.getType() == 1) {// 连续剧
			updatePlaylist(detail);
			mVideoDescBean.setVideoDuration(mTotalEpisode);
			mVideoDescBean.setEpisodeUpdateNum(mUpdateEpisode);
			//banner相关的remark设置
			mVideoPosterBean.setTotalContent(getTotalStr());
			mVideoPosterBean.setUpdateContent(getUpdateStr());
		} else {
			// Non-series items show the length divided by 60, rounded up: a length of 125 gives
			// 2.08 and is stored as 3, while 0 stays 0.
			mVideoDescBean.setVideoDuration((int) Math.ceil(detail.getLength() / (float) 60));
		}

		mVideoDescBean.setVideoDesc(detail.getDesc());
		mVideoDescBean.setVideoType(detail.getType());
		return true;
	}
	
	/**
	 * Rebuilds mPlayList from the detail's clips, keeping only episode indexes from 1 through the
	 * total. With a stored total of 20 and an incoming episode count of 12, the total stays 20;
	 * clips indexed 0, 5 and 25 then give a playlist of just 5.
	 */
	private void updatePlaylist(ItemDetail detail) {
		if (detail == null) {
			return;
		}
		mPlayList.clear();
		mUpdateEpisode = detail.getUpdateEpisodeNum();
		mTotalEpisode = detail.getEpisodeNum() >= mTotalEpisode ? detail.getEpisodeNum() : mTotalEpisode;

		int size = detail.getVideoClip().size();
		for( int i=0; i<size; i++ ) {
			VideoClip videoClip = detail.getVideoClip().get(i);
			int index = videoClip.getEpisodeIndex();
			if( index > 0 && index <= mTotalEpisode ) {
				mPlayList.add(index);
			}
		}
	}

	public int getUpdateEpisode() {
		return mUpdateEpisode;
	}

	public String getUpdateEpisodeTitle() {
		if (getItemDetail() != null) {
			return getItemDetail().getUpdateEpisodeTitle();
		}
		return null;
	}

	public void setUpdateEpisode(int updateEpisode) {
		this.mUpdateEpisode = updateEpisode;
	}

	public ArrayList<Integer> getPlayList() {
		return mPlayList;
	}

	public void setPlayList(ArrayList<Integer> playList) {
		this.mPlayList = playList;
	}

	public VideoDetailPosterBean getPosterBean() {
		return mVideoPosterBean;
	}

	public VideoDetailDescBean getDescBean() {
		return mVideoDescBean;
	}

	public boolean isCollect() {
		return mIsCollect;
	}

	/**
	 * This setter and the matching record, trial, order and product setters below also forward the
	 * value to the description bean, so the displayed state follows the model.
	 */
	public void setCollect(boolean isCollect) {
		this.mIsCollect = isCollect;
		mVideoDescBean.setCollect(mIsCollect);
	}

	public boolean isRecorded() {
		return mIsRecorded;
	}
	
	public void setRecorded(boolean isRecorded) {
		this.mIsRecorded = isRecorded;
		mVideoDescBean.setRecorded(mIsRecorded);
	}
	
	public int getRecordTime() {
		return mRecordTime;
	}

	public void setRecordTime(int recordTime) {
		this.mRecordTime = recordTime;
	}

	public int getRecordEpisodeIndex() {
		return mRecordEpisodeIndex;
	}
	
	public void setRecordEpisodeIndex(int index) {
		this.mRecordEpisodeIndex = index;
		mVideoDescBean.setRecordEpisodeIndex(mRecordEpisodeIndex);
	}
	
	public History getBookmark() {
		return mBookmark;
	}

	public void setBookmark(History bookmark) {
		this.mBookmark = bookmark;
	}
	
	public int getTrySeeTime() {
		return trySeeTime;
	}
	
	public void setTrySeeTime(int trySeeTime) {
		this.trySeeTime = trySeeTime;
		mVideoDescBean.setTrySeeTime(trySeeTime);
	}
	
	public int getChargeType() {
		return chargeType;
	}
	
	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}
	
	public int getTotalEpisode() {
		return mTotalEpisode;
	}

	public void setTotalEpisode(int totalEpisode) {
		this.mTotalEpisode = totalEpisode;
	}
	
	public int getOrderStatus() {
		return mOrderStatus;
	}
	
	public void setOrderStatus(int orderStatus) {
		this.mOrderStatus = orderStatus;
		mVideoDescBean.setOrderStatus(mOrderStatus);
	}

	public List<Product> getProductList() {
		return mProductList;
	}
	public void setProductList(List<Product> productList) {
		this.mProductList = productList;
	}
	public Product getVideoProduct() {
		return mVideoProduct;
	}
	public void setVideoProduct(Product videoProduct) {
		this.mVideoProduct = videoProduct;
		mVideoDescBean.setVideoProduct(videoProduct);
	}
	/**
	 * Ordered valid and expire times and the valid-time text are not kept in this model; they are
	 * read and written through the description bean.
	 */
	public void setOrderedValidTime(Date validTime) {
		mVideoDescBean.setOrderedValidTime(validTime);
	}
	
	public Date getOrderedValidTime() {
		return mVideoDescBean.getOrderedValidTime();
	}
	
	public void setOrderedExpireTime(Date expireTime) {
		mVideoDescBean.setOrderedExpireTime(expireTime);
	}
	
	public Date getOrderedExpireTime() {
		return mVideoDescBean.getOrderedExpireTime();
	}
	
	public void setValidTimeDesc(String validDesc) {
		mVideoDescBean.setValidTimeDesc(validDesc);
	}
	
	public String getValidTimeDesc() {
		return mVideoDescBean.getValidTimeDesc();
	}
	
	public String getProductCodeForQos() {
		return mProductCodeForQos;
	}
	
	public void setProductCodeForQos(String productCode) {
		this.mProductCodeForQos = productCode;
	}
	
	public List<String> getPlayURLList() {
		return mPlayURLList;
	}
	
	public void setPlayURLList(List<String> urlList) {
		this.mPlayURLList = urlList;
	}
	
	public String getPlayURL() {
		return mPlayURL;
	}
	
	public void setPlayURL(String url) {
		this.mPlayURL = url;
	}

	public String getRecommendRecId() {
		return mRecommendRecId;
	}
	
	public void setRecommendRecId(String recID) {
		this.mRecommendRecId = recID;
	}
	
	public boolean isPrePlay() {
		return mIsPrePlay;
	}
	
	public void setPrePlay(boolean isPrePlay) {
		this.mIsPrePlay = isPrePlay;
	}

	public int getItemType() {
		return mItemDetail == null ? 0 : mItemDetail.getType();
	}

	/**
	 * Creates an empty list on first access, so this never returns null, even after
	 * setRecommendList(null).
	 */
	public List<Item> getRecommendList() {
		if(null == mRecommendList) {
			mRecommendList = new ArrayList<Item>();
		}
		return mRecommendList;
	}

	public void setRecommendList(List<Item> recommendList) {
		this.mRecommendList = recommendList;
	}

	/**
	 * These pass-throughs return null until an item detail has been set.
	 */
	public List<VideoClip> getVideoClip() {
		return mItemDetail == null ? null : mItemDetail.getVideoClip();
	}
	
	public List<EpisodeMark> getEpisodeMarks() {
		return mItemDetail == null ? null : mItemDetail.getEpisodeMarks();
	}
	
	public List<Spotlight> getSpotLights() {
		return mItemDetail == null ? null : mItemDetail.getSpotlights();
	}
	
	public List<Star> getStars() {
		return mItemDetail == null ? null : mItemDetail.getStars();
	}

	/**
	 * Text for the banner's total remark. When the update-number flag is on, the total episode
	 * count fills one format; otherwise the update episode number, turned into a string, fills a
	 * different format.
	 */
	public String getTotalStr() {
		String total = "";
		Context context = GlobalContext.getInstance().getContext();

		if (isEpisodeDisplayUpdateNum()) {
			total = String.format(
					context.getString(R.string.detail_video_episode_title_format), getTotalEpisode());
		} else {
			total = String.format(
					context.getString(R.string.enterntainment_detail_total_num), "" + getUpdateEpisode());
		}

		return total;
	}

	/**
	 * Text for the banner's update remark. When the total equals the update episode, for example
	 * 40 of 40, a fixed string is used. Otherwise the remark carries the update number, or, with
	 * the flag off, the update episode title, which is null when no detail is stored.
	 */
	public String getUpdateStr() {
		String update = "";
		Context context = GlobalContext.getInstance().getContext();

		if (getTotalEpisode() == getUpdateEpisode()) {
			update = context.getString(R.string.poster_episode_total);
		} else {
			if (isEpisodeDisplayUpdateNum()) {
				update = String.format(
						context.getString(R.string.poster_episode_update_to), "" + getUpdateEpisode());
			} else {
				update = String.format(
						context.getString(R.string.video_update_to), getUpdateEpisodeTitle());
			}
		}

		return update;
	}

	//剧集是用数字还是用中文名显示：0：中文  1：数字；默认1
	public boolean isEpisodeDisplayNumStyle() {
		// Each flag helper reads one slot of the custom string and passes the expected constant
		// itself as the default, so a missing or unparseable slot yields true.
		int value = getCustomOrDefault(0, DetailVideoConstantDef.EPISODE_DISPLAY_NUM);
		return value == DetailVideoConstantDef.EPISODE_DISPLAY_NUM;
	}

	//剧集是用更新至第几集还是更新至某集；0：更新至..., 1：更新至第..；默认1
	public boolean isEpisodeDisplayUpdateNum() {
		int value = getCustomOrDefault(1, DetailVideoConstantDef.EPISODE_DISPLAY_UPDATE_NUM);
		return value == DetailVideoConstantDef.EPISODE_DISPLAY_UPDATE_NUM;
	}

	//是否展示导演演员：0：不显示 1：显示；默认1
	public boolean isDisplayDirector() {
		int value = getCustomOrDefault(2, DetailVideoConstantDef.DISPLAY_DIRECTOR_ACTOR);
		return value == DetailVideoConstantDef.DISPLAY_DIRECTOR_ACTOR;
	}

	//剧集是按集数升序还是降序显示；0：降序 1：升序；默认1
	public boolean isEpisodeDisplayAsc() {
		int value = getCustomOrDefault(3, DetailVideoConstantDef.EPISODE_DISPLAY_ASC);
		return value == DetailVideoConstantDef.EPISODE_DISPLAY_ASC;
	}

	/**
	 * Unlike the description bean, which tests its stored type, this reads the type straight from
	 * the stored detail and is false when none is set.
	 */
	public boolean isSeveral() {
		return mItemDetail != null && mItemDetail.getType() == 1;
	}

	public boolean isNeedOrder() {
		return mOrderStatus == 1;
	}

	/**
	 * Splits the custom string on the pipe character and parses the field at the given index as an
	 * int. For "1|0|1", index 1 yields 0, while index 3 is past the end and returns the default. A
	 * null detail or custom string also gives the default. A non-numeric or empty field throws
	 * inside the try, is logged, and the default is returned.
	 */
	private int getCustomOrDefault(int index, int def) {
		try {
			if (mItemDetail != null) {
				String custom = mItemDetail.getCustom();
				if (custom != null) {
					String[] fields = custom.split("\\|");
					if (fields != null && index <= fields.length - 1 && fields[index] != null) {
						def = Integer.parseInt(fields[index]);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "exception in getCustomOrDefault. exception = " + e.getMessage());
		}

		return def;
	}
	
	public boolean isPreLoadLimitedFree() {
		return mIsPreLoadLimitedFree;
	}

	public void setPreLoadLimitedFree(boolean preLoad) {
		this.mIsPreLoadLimitedFree = preLoad;
	}
}
