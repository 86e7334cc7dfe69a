package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank list's data: the rank position as the server gave it, and its items as posters in
 * their order, the first being first place.
 */
public class RankListModel {
    private Position mRankPosition;

    public void setRankPosition(Position rankPosition) {
        mRankPosition = rankPosition;
    }

    public List<RankListPosterBean> getRankListPosters() {
        List<RankListPosterBean> posters = new ArrayList<RankListPosterBean>();
        if (mRankPosition != null && mRankPosition.getPositionItems() != null) {
            int rank = 0;
            for (PositionItem item : mRankPosition.getPositionItems()) {
                posters.add(new RankListPosterBean(++rank, item.getTitle(), item.getBigImageUrl(), item.getUri()));
            }
        }
        return posters;
    }
}
