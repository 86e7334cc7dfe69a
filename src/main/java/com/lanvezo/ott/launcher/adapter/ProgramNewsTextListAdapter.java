/*
 * Lists news programs from a ProgramPage as plain title rows of one fixed height, whether focused
 * or not. On selection the row's text switches between a focus style and a normal style, and its
 * ellipsizing is updated. Fade-in and fade-out helpers run animator resources on a view the caller
 * supplies.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;

public class ProgramNewsTextListAdapter<T extends Program> extends ProgramPageAdapter<T> {

    public ProgramNewsTextListAdapter(Context context, ProgramPage bean, int programCount) {
        super(context, bean, programCount);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Adds nothing to the base behaviour.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.channel_title_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Program baseBean, int position) {
        holder.setText(R.id.channel_name, baseBean.getName());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View view, int position, boolean select) {
        if (select) {//选中
            // setTextAppearance(int) only exists from API 23 (M), so older devices need the form
            // that takes a Context. The view passed in must be a TextView, or the cast throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((TextView) view).setTextAppearance(view.getContext(), R.style.channel_name_focus_style);
            } else {
                ((TextView) view).setTextAppearance(R.style.channel_name_focus_style);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((TextView) view).setTextAppearance(view.getContext(), R.style.channel_name_normal_style);
            } else {
                ((TextView) view).setTextAppearance(R.style.channel_name_normal_style);
            }
        }
        // Runs after the style change in both states, with the selection flag passed through.
        setTextViewChildEllipsize((TextView) view, select);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void fadeIn(View mTextView) {
        // The animator is inflated anew on each call, so repeated calls start separate animations
        // on the same view rather than restarting one.
        Animator textFadeInAnim = AnimatorInflater.loadAnimator(mTextView.getContext(), R.animator.text_fade_in);
        textFadeInAnim.setTarget(mTextView);
        textFadeInAnim.start();
    }

    public void fadeOut(View mTextView) {
        // Built like fadeIn, using the fade-out animator resource.
        Animator textFadeOutAnim = AnimatorInflater.loadAnimator(mTextView.getContext(), R.animator.text_fade_out);
        textFadeOutAnim.setTarget(mTextView);
        textFadeOutAnim.start();
    }

}
