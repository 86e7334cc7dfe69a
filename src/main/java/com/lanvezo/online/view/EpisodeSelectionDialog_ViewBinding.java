/*
 * Connects the views of an EpisodeSelectionDialog layout to the dialog's fields through
 * ButterKnife. The constructor fills each field by id from the source view, and unbind clears them
 * all.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;
import com.lanvezo.widget.view.VerticalGridView;

public class EpisodeSelectionDialog_ViewBinding implements Unbinder {
  private EpisodeSelectionDialog target;

  @UiThread
  public EpisodeSelectionDialog_ViewBinding(EpisodeSelectionDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is of another type, and the
    // quoted field name appears in that error.
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
    target.mRecycleTabs = Utils.findRequiredViewAsType(source, R.id.recycle_tabs, "field 'mRecycleTabs'", VerticalGridView.class);
    target.mLinearContainer = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'mLinearContainer'", LinearLayout.class);
    target.mImgUpArrow = Utils.findRequiredViewAsType(source, R.id.img_up_arrow, "field 'mImgUpArrow'", ImageView.class);
    target.mImgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'mImgDownArrow'", ImageView.class);
    target.mGridEpisodes = Utils.findRequiredViewAsType(source, R.id.grid_episodes, "field 'mGridEpisodes'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EpisodeSelectionDialog target = this.target;
    // A second unbind call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTotal = null;
    target.mTvUpdate = null;
    target.mRecycleTabs = null;
    target.mLinearContainer = null;
    target.mImgUpArrow = null;
    target.mImgDownArrow = null;
    target.mGridEpisodes = null;
  }
}
