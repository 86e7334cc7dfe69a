/*
 * Shows paged channels as single-line text rows, with the slot and page management inherited from
 * ChannelPageAdapter. convert writes each channel's name into the row. onItemSelected swaps
 * between focus and normal text styles and updates ellipsizing. Rows keep one height whether
 * focused or not. fadeIn and fadeOut run the text fade animators on any view passed to them.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;

/**
 * @Description: 频道列表Adapter
 */
public class ChannelTextListAdapter<T extends Channel> extends ChannelPageAdapter<T> {

    /**
     * Set from the constructor and used to resolve the row height.
     */
    protected Context mContext;

    public ChannelTextListAdapter(Context context, ChannelPage channelPage, int totalCount) {
        super(context, channelPage, totalCount);
        this.mContext = context;
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        // Equal to getItemHeight, so a focused row does not expand.
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.channel_title_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Channel t, int position) {
        // Only ever called for loaded slots if the base skips nulls; it reads the channel name
        // directly.
        holder.setText(R.id.channel_name, t.getName());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View childView, int position, boolean hasFocus) {
        // use TextAppearance to setTextSize
        if (hasFocus) {
            // Below API 23 only the setTextAppearance overload that takes a Context is available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((TextView) childView).setTextAppearance(childView.getContext(), R.style.channel_name_focus_style);
            } else {
                ((TextView) childView).setTextAppearance(R.style.channel_name_focus_style);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((TextView) childView).setTextAppearance(childView.getContext(), R.style.channel_name_normal_style);
            } else {
                ((TextView) childView).setTextAppearance(R.style.channel_name_normal_style);
            }
        }
        // Runs after the style change, so the ellipsis setting matches the new focus state.
        setTextViewChildEllipsize((TextView) childView, hasFocus);
    }

    public void fadeIn(View view) {
        // Each call inflates a fresh animator and targets the given view.
        Animator fadeIn = AnimatorInflater.loadAnimator(view.getContext(), R.animator.text_fade_in);
        fadeIn.setTarget(view);
        fadeIn.start();
    }

    public void fadeOut(View view) {
        Animator fadeOutAnimator = AnimatorInflater.loadAnimator(view.getContext(), R.animator.text_fade_out);
        fadeOutAnimator.setTarget(view);
        fadeOutAnimator.start();
    }

}
