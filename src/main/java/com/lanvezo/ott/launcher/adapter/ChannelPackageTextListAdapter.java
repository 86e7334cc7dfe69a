/*
 * Shows a flat, unpaged list of channel packages as single-line text rows. convert writes each
 * package name, and onItemSelected swaps between focus and normal text styles and updates
 * ellipsizing when an item gains or loses focus. Focused and unfocused rows share one height.
 * fadeIn and fadeOut run the text fade animators on any view given to them.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;

import java.util.List;

/**
 * @Description: 频道列表Adapter
 */
public class ChannelPackageTextListAdapter<T extends ChannelPackage> extends CommonAdapter<T> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Holds the list handed to the constructor; it is the same reference given to the
     * CommonAdapter base.
     */
    protected List<T> mDatas;

    public ChannelPackageTextListAdapter(Context context, List datas) {
        super(context, datas);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        // Equal to getItemHeight, so rows do not grow on focus.
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.channel_title_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, ChannelPackage t, int position) {
        holder.setText(R.id.channel_name, t.getName());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View childView, int position, boolean hasFocus) {
        // use TextAppearance to setTextSize
        if (hasFocus) {
            // Below API 23 only the overload that takes a Context exists; from API 23 the
            // single-argument form is used.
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
        // Called for both focus states, so the ellipsis style always follows the current focus.
        setTextViewChildEllipsize((TextView) childView, hasFocus);
    }

    public void fadeIn(View view) {
        // A new Animator is loaded on each call, so overlapping fades on the same view each run
        // separately.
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
