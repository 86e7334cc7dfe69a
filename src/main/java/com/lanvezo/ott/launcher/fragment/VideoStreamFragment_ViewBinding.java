/*
 * Binds the fields of a VideoStreamFragment to the views found by id under a source view, and
 * sends clicks on both arrow views to onClickArrowView. unbind() clears those fields and
 * listeners, and it may run only once.
 */
package com.lanvezo.ott.launcher.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.launcher.view.LineIndicatorView;
import com.lanvezo.ott.smart.R;

public class VideoStreamFragment_ViewBinding implements Unbinder {
    private VideoStreamFragment target;

    /**
     * The bound view is kept so that unbind can detach its click listener.
     */
    private View rightArrowView;

    private View leftArrowView;

    @UiThread
    public VideoStreamFragment_ViewBinding(final VideoStreamFragment target, View source) {
        this.target = target;

        View view;
        // A missing id makes findRequiredView throw, and the error names the field. Each view
        // lookup here fails the same way.
        target.mRootView = Utils.findRequiredView(source, R.id.rootview, "field 'mRootView'");
        target.mFloatFocusView = Utils.findRequiredViewAsType(source, R.id.focus_view_set, "field 'mFloatFocusView'", FloatFocusView.class);
        target.mChannelRecyclerView = Utils.findRequiredViewAsType(source, R.id.sub_recyclerview, "field 'mChannelRecyclerView'", TvVerticalGridView.class);
        view = Utils.findRequiredView(source, R.id.item_arrow_right_view, "field 'mRightArrow' and method 'onClickArrowView'");
        target.mRightArrow = Utils.castView(view, R.id.item_arrow_right_view, "field 'mRightArrow'", ImageView.class);
        rightArrowView = view;
        // The debouncing listener drops rapid repeat clicks before they reach the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickArrowView(p0);
            }
        });
        target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicatorView'", LineIndicatorView.class);
        target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
        target.mProgramRecyclerView = Utils.findRequiredViewAsType(source, R.id.program_recyclerview, "field 'mProgramRecyclerView'", TvVerticalGridView.class);
        target.mChannelPkgRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'mChannelPkgRecyclerView'", TvVerticalGridView.class);
        view = Utils.findRequiredView(source, R.id.item_arrow_left_view, "field 'mLeftArrow' and method 'onClickArrowView'");
        target.mLeftArrow = Utils.castView(view, R.id.item_arrow_left_view, "field 'mLeftArrow'", ImageView.class);
        leftArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickArrowView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoStreamFragment target = this.target;
        // A second unbind fails fast here, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mFloatFocusView = null;
        target.mChannelRecyclerView = null;
        target.mRightArrow = null;
        target.mIndicatorView = null;
        target.mTvLoading = null;
        target.mProgramRecyclerView = null;
        target.mChannelPkgRecyclerView = null;
        target.mLeftArrow = null;

        // Removing the listeners keeps the views from holding the anonymous listeners that
        // reference the fragment.
        rightArrowView.setOnClickListener(null);
        rightArrowView = null;
        leftArrowView.setOnClickListener(null);
        leftArrowView = null;
    }
}
