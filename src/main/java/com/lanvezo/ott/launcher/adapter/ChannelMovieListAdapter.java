/*
 * Shows paged channels as poster-style items in which a small name label is visible until an item
 * is focused, and then a larger label takes its place. Paging and slot management come from
 * ChannelPageAdapter. This class supplies only the layout, the binding in convert, the focus
 * toggle, and two item heights, a normal one and a taller focused one.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;

/**
 * @Description: 频道列表Adapter点播专用
 */
public class ChannelMovieListAdapter<T extends Channel> extends ChannelPageAdapter<T> {

    /**
     * Set from the constructor and used to resolve the item height dimensions.
     */
    protected Context mContext;

    public ChannelMovieListAdapter(Context context, ChannelPage channelPage, int channelCount) {
        super(context, channelPage, channelCount);
        this.mContext = context;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.channel_img_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Channel t, int position) {
        // Binding resets each reused view to the unfocused state: big label hidden, name shown.
        holder.setVisible(R.id.channel_name_big, false);
        holder.setVisible(R.id.channel_name, true);
        holder.setText(R.id.channel_name, t.getName());
        // temp logic
        // set code instead of poster
        holder.setText(R.id.channel_name_big, t.getCode());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, final View childView, int position, boolean hasFocus) {
        // Focused, the big label is VISIBLE and shows the code while the name is
        // hidden; unfocused, it is GONE and the name shows.
        holder.getView(R.id.channel_name_big).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        holder.setVisible(R.id.channel_name, !hasFocus);
    }

    @Override
    public int getItemHeight() {
        // Height of an unfocused row.
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        // Focused items use the poster height, which is presumably larger so the focused row can
        // expand.
        return mContext.getResources().getDimensionPixelSize(R.dimen.movie_poster_height);
    }

}
