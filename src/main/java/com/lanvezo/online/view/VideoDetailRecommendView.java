/*
 * Builds a vertical row of a title header over a grid poster wall, whose height is fixed once at
 * construction from the row count, and fills the wall from a VideoDetailRecommendBean.
 * setRecommendBean replaces the wall's content and attaches the hover listener to each new poster.
 * The hover listener must therefore be set before the bean for the posters to get it. Focus
 * changes inside the row go to the optional focus listener after the layout has handled them.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoConstantDef;
import com.lanvezo.online.model.VideoDetailRecommendBean;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;

/**
 * The recommendation row of a detail page: a title over one page of programme posters
 * (RECOMMEND_ROW_NUM rows of RECOMMEND_COL_NUM); each poster carries its Item as the tag.
 */
public class VideoDetailRecommendView extends LinearLayout {
    private final TextView mTvTitle;
    private final MultiPosterWallImplWithAdapter<Item> mPosterWall;
    private View.OnHoverListener mItemHoverListener;
    private OnRequestChildFocusListener mRequestChildFocusListener;

    public VideoDetailRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // addHeader makes this layout vertical and adds the title as its first child, so the wall
        // added below sits under it.
        mTvTitle = VideoDetailRowView.addHeader(this);
        mTvTitle.setText(R.string.detail_video_recommend);
        int margin = getResources().getDimensionPixelOffset(R.dimen.px24);
        // The px24 offset goes into the grid parameters twice and is also the gap between rows in
        // the height computed below.
        mPosterWall = new MultiPosterWallImplWithAdapter<>(context, new ItemPosterWallAdapter(
                new PosterWallParams(DetailVideoConstantDef.RECOMMEND_ROW_NUM,
                        DetailVideoConstantDef.RECOMMEND_COL_NUM, margin, margin)), false, false);
        mPosterWall.changeType(PosterWallType.GRID_POSTER);
        // The wall builds its grid once it has a height: that of its rows of posters.
        int rows = DetailVideoConstantDef.RECOMMEND_ROW_NUM;
        // The height is all poster rows plus the gaps between them. For example, two rows give two
        // px410 heights plus one px24 gap.
        addView(mPosterWall, LayoutParams.MATCH_PARENT,
                rows * getResources().getDimensionPixelOffset(R.dimen.px410) + (rows - 1) * margin);
    }

    public void setItemClickListener(OnPosterClickListener listener) {
        mPosterWall.setOnItemClickListener(listener);
    }

    public void setItemHoverListener(View.OnHoverListener listener) {
        mItemHoverListener = listener;
    }

    public void setOnRequestChildFocusListener(OnRequestChildFocusListener listener) {
        mRequestChildFocusListener = listener;
    }

    public void setRecommendBean(VideoDetailRecommendBean bean) {
        mTvTitle.setVisibility(bean.isShowTitle() ? VISIBLE : GONE);
        // Clearing first and inserting at index 0 replaces the previous page rather than appending
        // to it.
        mPosterWall.clear();
        mPosterWall.addData(0, bean.getPosterItems());
        // Only the posters present now get the listener. A listener set after this call reaches no
        // poster until the next bean is applied.
        if (mItemHoverListener != null) {
            for (int i = 0; i < bean.getPosterItems().size(); i++) {
                mPosterWall.getTrueChildAt(i).setOnHoverListener(mItemHoverListener);
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The listener runs after the superclass call, so focus has already moved into the row,
        // and it receives this view as the row.
        if (mRequestChildFocusListener != null) {
            mRequestChildFocusListener.onRequestChildFocus(this, child, focused);
        }
    }
}
