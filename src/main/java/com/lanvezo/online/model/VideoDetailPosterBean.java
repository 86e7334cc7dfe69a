/*
 * Holds what the poster area of the detail page shows: poster and mark image URLs, the mark
 * position, the item code and two banner remarks. VideoDetailModel.parseDetail fills it and sets
 * the remarks only for series items.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.ui.model.BaseViewBean;

public class VideoDetailPosterBean extends BaseViewBean {
	private String mPosterUrl;
	private String mMarkImageUrl;
	private int mMarkImagePos;
	private String mCode;
	/**
	 * Remark texts produced by getTotalStr and getUpdateStr in VideoDetailModel.
	 */
	private String mTotalContent;
	private String mUpdateContent;
	
	public String getPosterUrl() {
		return mPosterUrl;
	}
	public void setPosterUrl(String posterUrl) {
		this.mPosterUrl = posterUrl;
	}
	public String getMarkImageUrl() {
		return mMarkImageUrl;
	}
	public void setMarkImageUrl(String markers) {
		this.mMarkImageUrl = markers;
	}
	public int getMarkImagePos() {
		return mMarkImagePos;
	}
	public void setMarkImagePos(int pos) {
		this.mMarkImagePos = pos;
	}
	public String getCode() {
		return mCode;
	}
	public void setCode(String code) {
		this.mCode = code;
	}
	public String getTotalContent() {
		return mTotalContent;
	}
	public void setTotalContent(String totalContent) {
		this.mTotalContent = totalContent;
	}
	public String getUpdateContent() {
		return mUpdateContent;
	}
	public void setUpdateContent(String updateContent) {
		this.mUpdateContent = updateContent;
	}
}
