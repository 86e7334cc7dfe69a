/*
 * Connects a ProgramFloatView to the child views of its layout. The constructor looks up each
 * required child by id, casts it and stores it in the target's fields. It also wires four of those
 * children to click handlers on the target. It keeps its own references to the four clickable
 * views so that unbind can detach their listeners later. The binding is made once on the UI
 * thread, and unbind may be called once; a second call throws because the target reference is
 * already cleared.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.smart.R;

public class ProgramFloatView_ViewBinding implements Unbinder {
    private ProgramFloatView target;
    /**
     * These views are held only so unbind can remove their click listeners; the target's own
     * fields are cleared separately.
     */
    private View tvPlayView;
    private View tvFavoriteView;
    private View tvOrderView;
    private View tvEpisodeSelectView;

    @UiThread
    public ProgramFloatView_ViewBinding(final ProgramFloatView target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from source, and the description string
        // names the field and method in that error, so the layout and this binding must stay in
        // step.
        View view = Utils.findRequiredView(source, R.id.tv_play, "field 'mTvPlay' and method 'playFilm'");
        // castView throws if the view found under tv_play is not a TextView.
        target.mTvPlay = Utils.castView(view, R.id.tv_play, "field 'mTvPlay'", TextView.class);
        tvPlayView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before its pending re-enable
        // runs, so a rapid double press calls playFilm only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playFilm();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'mTvFavorite' and method 'switchFavorite'");
        target.mTvFavorite = Utils.castView(view, R.id.tv_favorite, "field 'mTvFavorite'", TextView.class);
        tvFavoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchFavorite();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_order, "field 'mTvOrder' and method 'order'");
        target.mTvOrder = Utils.castView(view, R.id.tv_order, "field 'mTvOrder'", TextView.class);
        tvOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.order();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_episode_select, "field 'mTvEpisodeSelect' and method 'requestDetail'");
        target.mTvEpisodeSelect = Utils.castView(view, R.id.tv_episode_select, "field 'mTvEpisodeSelect'", TextView.class);
        tvEpisodeSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.requestDetail();
            }
        });
        // The remaining views get no listeners; findRequiredViewAsType does the lookup and the
        // type check in one call, with the same throw-on-missing rule.
        target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.simg_poster, "field 'mSwitchImageView'", SwitchImageView.class);
        target.mTvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'mTvRate'", TextView.class);
        target.mRelativeContainer = Utils.findRequiredViewAsType(source, R.id.relative_container, "field 'mRelativeContainer'", RelativeLayout.class);
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        target.mTvDirectors = Utils.findRequiredViewAsType(source, R.id.tv_directors, "field 'mTvDirectors'", TextView.class);
        target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.tv_program, "field 'mTvProgram'", TextView.class);
        target.mTvRateSource = Utils.findRequiredViewAsType(source, R.id.tv_rate_source, "field 'mTvRateSource'", TextView.class);
        target.mTvActors = Utils.findRequiredViewAsType(source, R.id.tv_actors, "field 'mTvActors'", TextView.class);
        target.mLinearOperations = Utils.findRequiredViewAsType(source, R.id.ll_operations, "field 'mLinearOperations'", LinearLayout.class);
        target.mIcvSelect = Utils.findRequiredViewAsType(source, R.id.icv_select, "field 'mIcvSelect'", IndexSelectionView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ProgramFloatView target = this.target;
        // A second unbind is reported with an exception rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first so that the null check above fails on any later call.
        this.target = null;

        target.mTvPlay = null;
        target.mTvFavorite = null;
        target.mTvOrder = null;
        target.mTvEpisodeSelect = null;
        target.mSwitchImageView = null;
        target.mTvRate = null;
        target.mRelativeContainer = null;
        target.mTvLabel = null;
        target.mTvDesc = null;
        target.mTvDirectors = null;
        target.mTvProgram = null;
        target.mTvRateSource = null;
        target.mTvActors = null;
        target.mLinearOperations = null;
        target.mIcvSelect = null;

        // Removing the listeners stops the views from holding anonymous classes that reference the
        // target.
        tvPlayView.setOnClickListener(null);
        tvPlayView = null;
        tvFavoriteView.setOnClickListener(null);
        tvFavoriteView = null;
        tvOrderView.setOnClickListener(null);
        tvOrderView = null;
        tvEpisodeSelectView.setOnClickListener(null);
        tvEpisodeSelectView = null;
    }
}
