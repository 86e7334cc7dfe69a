/*
 * Feeds a RecyclerView with rank-list posters, using the single view type 1 for every position.
 * Each new view gets the current animation executor, a click listener, and a voice hover listener.
 * The click listener forwards to the URI of the bean found in the view's tag. Binding passes the
 * bean at that position to RankListViewHolder.updateView. setListRankList only replaces the list
 * reference and does not notify observers, so callers must trigger the refresh.
 * setCallbackAnimation affects only views created after it is called.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.online.view.RankListPosterView;
import com.lanvezo.online.view.RankListViewHolder;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class RankListGridAdapter extends RecyclerView.Adapter<RankListViewHolder> {

    /**
     * Handed to each poster view when it is created; views that already exist keep the executor
     * they were given.
     */
    private OnFocusedViewAnimationExecutor mCallbackAnimation = null;
    private List<RankListPosterBean> listRankList = null;

    public void setListRankList(List<RankListPosterBean> list) {
        listRankList = list;
    }

    @Override
    public int getItemCount() {

        // A list that has not been set means zero items.
        if (null == listRankList) {
            return 0;
        }
        return listRankList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses type 1. Creation and binding handle only this value, so any other
        // type would leave the holder null.
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RankListViewHolder holder, int position) {
        int type = getItemViewType(position);

        switch (type) {
            case 1:
                // Guards against a position beyond the current list size.
                if (position < getItemCount()) {
                    holder.updateView(listRankList.get(position));
                }
                break;
        }
    }

    @Override
    public RankListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankListViewHolder holder = null;
        switch (viewType) {
            case 1:
                Context context = parent.getContext();
                RankListPosterView view = (RankListPosterView) View.inflate(context, R.layout.rank_list_poster_item, null);
                // The executor is captured at creation time.
                view.setFocusedViewAnimationExcutor(mCallbackAnimation);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at click time, so the click uses whatever bean the view
                        // currently shows. A null bean or a null URI does nothing.
                        RankListPosterBean listData = (RankListPosterBean) v.getTag();
                        if (listData != null && listData.getUri() != null) {
                            uiutils.uriForward(v.getContext(), listData.getUri());
                        }
                    }
                });
                view.setOnHoverListener(new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW));
                holder = new RankListViewHolder(view, viewType);
                break;
        }
        // Null only for view types other than 1.
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    public void setCallbackAnimation(OnFocusedViewAnimationExecutor callbackAnimation) {
        this.mCallbackAnimation = callbackAnimation;
    }
}
