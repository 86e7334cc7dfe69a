/*
 * Lists news programs from a ProgramPage as image rows with a caption. The horizontal poster is
 * loaded when present, and a default picture is used when it is empty or null. Selection only
 * toggles a focus overlay. The normal and focused heights are the same dimension, so focus never
 * changes row height. The count follows the loaded data.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;

public class ProgramNewsListAdapter<T extends Program> extends ProgramPageAdapter<T> {

    public ProgramNewsListAdapter(Context context, ProgramPage bean, int programCount) {
        super(context, bean, programCount);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Adds nothing to the base behaviour.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.program_poster_height);
    }

    @Override
    public int getFocusItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.program_poster_height);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.program_img_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Program baseBean, int position) {
        holder.setText(R.id.channel_title, baseBean.getName());
        // An empty or null poster skips the URL load and shows the default picture directly. When
        // a URL is present, the same picture is also passed to the URL loader.
        if (TextUtils.isEmpty(baseBean.getHorizPoster())) {
            holder.setImageResource(R.id.channel_img, R.drawable.default_picture_small);
        } else {
            holder.setImageUrl(R.id.channel_img, baseBean.getHorizPoster(), R.drawable.default_picture_small);
        }
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View view, int position, boolean select) {
        if (select) {
            holder.setVisible(R.id.item_focus_view, true);
        } else {
            holder.setVisible(R.id.item_focus_view, false);
        }
    }

    @Override
    public int getItemCount() {
        // Unlike the movie list, the count comes from the loaded data, not the constructor's
        // programCount.
        return mDatas.size();
    }

}
