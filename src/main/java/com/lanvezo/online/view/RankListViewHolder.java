package com.lanvezo.online.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.online.model.RankListPosterBean;

/**
 * Holds one RankListPosterView of the rank list's grid. The adapter has one view type, so the
 * type it passes is not kept.
 */
public class RankListViewHolder extends RecyclerView.ViewHolder {

    public RankListViewHolder(View itemView, int viewType) {
        super(itemView);
    }

    public void updateView(RankListPosterBean bean) {
        ((RankListPosterView) itemView).updateView(bean);
    }
}
