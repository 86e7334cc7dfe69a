/*
 * Lays out the recommend row as a horizontal LinearLayout with a looping position poster on the
 * left and a grid wall of PositionItem posters beside it. The constructor builds both children
 * once. Callers then feed them through setRecommendLoopData and setGridPosterData, wire focus ids
 * and focus animation executors, and register one click listener. Clicks on the loop poster and on
 * any grid poster both reach that single listener, and clear empties both children.
 */
package com.lanvezo.online.widget.recommend;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.online.R;
import com.lanvezo.online.adapter.PositionLoopPosterAdapter;
import com.lanvezo.online.widget.poster.adapter.PositionPosterWallAdapter;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.ArrayList;
import java.util.List;

public class RecommendView  extends LinearLayout implements View.OnClickListener,OnPosterClickListener {

    private LoopPosterWithIndicator positionLoopPoster;
    /**
     * Generic wall driven by a PositionPosterWallAdapter and switched to GRID_POSTER mode once in
     * addAllView.
     */
    private MultiPosterWallImplWithAdapter<PositionItem> multiPosterWallImpl;
    private PositionLoopPosterAdapter mPositionLoopPosterAdapter;
    /**
     * List owned by this view and shared with each loop adapter built from it; it is refilled in
     * place, never replaced.
     */
    private List<PositionItem> positionItems;
    /**
     * Single click target for both children, stored by the overridden setOnClickListener and null
     * until then.
     */
    private OnClickListener onClickListener;


    public RecommendView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        addAllView();
    }

    private void addAllView() {
        positionLoopPoster = new LoopPosterWithIndicator(getContext());
        PosterWallParams posterWallParams = new PosterWallParams(3, 2, getDimen(R.dimen.px8), getDimen(R.dimen.px24));
        posterWallParams.setSmallImageScale(0.49056605f);
        PositionPosterWallAdapter positionPosterWallAdapter = new PositionPosterWallAdapter(posterWallParams);
        multiPosterWallImpl = new MultiPosterWallImplWithAdapter<PositionItem>(getContext(), positionPosterWallAdapter,false,false);
        multiPosterWallImpl.changeType(PosterWallType.GRID_POSTER);

        // The loop poster gets a fixed px424 width while the wall takes the rest through
        // MATCH_PARENT; the cast below relies on addView having given the wall LinearLayout
        // params.
        addView(positionLoopPoster,getResources().getDimensionPixelOffset(R.dimen.px424),LayoutParams.MATCH_PARENT);
        addView(multiPosterWallImpl,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LayoutParams lp = (LayoutParams) multiPosterWallImpl.getLayoutParams();
        lp.setMargins(getResources().getDimensionPixelOffset(R.dimen.px24),0,0,0);
        multiPosterWallImpl.setOnItemClickListener(this);
        // Pressing right on the loop poster sends focus to the view with id
        // video_grid_selected_id.
        positionLoopPoster.setNextFocusRightId(R.id.video_grid_selected_id);
        positionLoopPoster.setOnClickListener(this);
        positionLoopPoster.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
        positionItems = new ArrayList<>();
    }

    /**
     * 加载轮播海报数据
     */
    public void setRecommendLoopData(List<PositionItem> loopPositions) {
        // Clearing first makes each call replace the loop content; a null argument makes addAll
        // throw after the list is already emptied, and a fresh adapter is built on every call.
        positionItems.clear();
        positionItems.addAll(loopPositions);
        mPositionLoopPosterAdapter = new PositionLoopPosterAdapter(positionItems);
        positionLoopPoster.setAdapter(mPositionLoopPosterAdapter,2);
    }

    /**
     * 加载推荐海报墙数据
     */
    public void setGridPosterData(List<PositionItem> posterPositions) {
        multiPosterWallImpl.addData(0,posterPositions);
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    public int getDimen(int resId) {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

    public void setLeftFocusId(int id) {
        positionLoopPoster.setNextFocusLeftId(id);
    }

    /**
     * Up focus is set on both children so pressing up from either side leads to the same view.
     */
    public void setUpFocusId(int id) {
        positionLoopPoster.setNextFocusUpId(id);
        multiPosterWallImpl.setUpFocusId(id);
    }

    public void setFocusedViewAnimationExecutor(OnLoopPosterFocusedAnimationExecutor onFocusedViewAnimationExcutor) {
        positionLoopPoster.setOnLoopPosterFocusedAnimationExcutor(onFocusedViewAnimationExcutor);
    }

    public void setGridFocusedViewAnimationExecutor(OnFocusedViewAnimationExecutor gridFocusedViewAnimationExecutor) {
        multiPosterWallImpl.setGridFocusedViewAnimationExecutor(gridFocusedViewAnimationExecutor);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void onPosterClick(View item) {
        if (onClickListener != null) {
            onClickListener.onClick(item);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void clear(){
        // Any exception is swallowed; if the loop poster's clear throws, the wall's clear is
        // skipped.
        try {
            positionLoopPoster.clear();
            multiPosterWallImpl.clear();
        } catch (Exception e) {
            // ignore
        }
    }
}
