/*
 * Lists movie programs from a ProgramPage. Each row holds a small and a big title with the same
 * program name. Only the small one is visible until the row is selected, and selection then swaps
 * which title shows. It gives the base adapter a normal row height and a taller focused height.
 * The row count is the count passed to the constructor rather than the size of the loaded data.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;

public class ProgramMovieListAdapter<T extends Program> extends ProgramPageAdapter<T> {

    public ProgramMovieListAdapter(Context context, ProgramPage bean, int programCount) {
        super(context, bean, programCount);
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.movie_poster_height);
    }

    @Override
    public int getItemCount() {
        // The caller's programCount, not the data size, decides how many rows exist.
        return mProgramCount;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.program_movie_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Program baseBean, int position) {
        // Both titles get the name now, so selection only has to switch visibility. Starting with
        // the big one hidden matches the unselected state.
        holder.setVisible(R.id.tv_program_big, false);
        holder.setVisible(R.id.tv_program_small, true);
        holder.setText(R.id.tv_program_small, baseBean.getName());
        holder.setText(R.id.tv_program_big, baseBean.getName());
    }


    @Override
    public void onItemSelected(ChannelViewHolder holder, View view, int position, boolean select) {
        Log.i("ProgramMovieListAdapter", "onItemSelected select:" + select + " position:" + position);

        view = holder.getView(R.id.tv_program_big);
        // The view argument is replaced by the big title. When selected, the big title is
        // VISIBLE and the small one hidden. When unselected, the big title is GONE and the small
        // one shown.
        int bigTextViewVisible = select ? View.VISIBLE : View.GONE;
        view.setVisibility(bigTextViewVisible);

        // Always the opposite of the big title, so exactly one title is visible in either state.
        boolean smallTextViewVisible = select ? false : true;
        holder.setVisible(R.id.tv_program_small, smallTextViewVisible);

    }
}
