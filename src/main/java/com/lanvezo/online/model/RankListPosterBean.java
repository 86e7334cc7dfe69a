package com.lanvezo.online.model;

import com.lanvezo.ott.ui.model.BaseViewBean;

/**
 * One poster of the rank list: its place (from 1), title, picture and the URI a click forwards
 * to. Filled by RankListModel from the rank position's items.
 */
public class RankListPosterBean extends BaseViewBean {
    private int mRank;
    private String mTitle;
    private String mImageUrl;
    private String mUri;

    public RankListPosterBean(int rank, String title, String imageUrl, String uri) {
        mRank = rank;
        mTitle = title;
        mImageUrl = imageUrl;
        mUri = uri;
        setViewType(RANK_LIST_VIEW_TYPE_OPER);
    }

    public int getRank() {
        return mRank;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getUri() {
        return mUri;
    }
}
