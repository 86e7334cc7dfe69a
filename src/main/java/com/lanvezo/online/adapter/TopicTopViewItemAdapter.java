/*
 * Supplies a RecyclerView with AlbumViewHolder cells built from the album list. Every bind passes
 * the item together with one shared reference item and a shared focus position. The setters only
 * store values, so they reach cells on their next bind.
 */
package com.lanvezo.online.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.AlbumViewHolder;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;

import java.util.List;

public class TopicTopViewItemAdapter extends RecyclerView.Adapter<AlbumViewHolder>{

    private final List<AlbumItem> albumList;
    private AlbumItem albumItem;
    private int focusPosition = 0;
    private int totalLength = 0;

    public TopicTopViewItemAdapter(List<AlbumItem> albumList) {
        this.albumList = albumList;
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of zero.
        return albumList != null ? albumList.size() : 0;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder viewHolder, int position) {
        // albumItem is null until setAlbumItem is called, and every holder gets the same albumItem
        // and focusPosition.
        viewHolder.bindView(albumList.get(position),albumItem,position,focusPosition);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View topViewItemView = View.inflate(parent.getContext(), R.layout.topic_top_view_item_layout, null);
        return new AlbumViewHolder(topViewItemView);
    }

    public void setAlbumItem(AlbumItem albumItem){
        this.albumItem = albumItem;
    }

    public void setFocusePosition(int focusePosition){
        this.focusPosition = focusePosition;
    }

    public int getFocusPosition(){
        return focusPosition;
    }

    /**
     * totalLength is only stored and read back, and no binding here uses it.
     */
    public void setTotalLength (int totalLength){
        this.totalLength = totalLength;
    }

    public int getTotalLength(){
        return  totalLength;
    }
}
