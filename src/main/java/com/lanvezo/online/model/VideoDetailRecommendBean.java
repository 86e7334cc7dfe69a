package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.model.BaseViewBean;

import java.util.List;

/**
 * The recommendation row of a detail page: its posters and whether the row's title is shown.
 */
public class VideoDetailRecommendBean extends BaseViewBean {
	private boolean mShowTitle;
	private List<Item> mPosterItems;

	public boolean isShowTitle() {
		return mShowTitle;
	}
	public void setShowTitle(boolean showTitle) {
		this.mShowTitle = showTitle;
	}
	public List<Item> getPosterItems() {
		return mPosterItems;
	}
	public void setPosterItems(List<Item> posterItems) {
		this.mPosterItems = posterItems;
	}
}
