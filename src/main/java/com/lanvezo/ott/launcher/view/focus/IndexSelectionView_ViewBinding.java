/*
 * Fills an IndexSelectionView's view fields with child views found by resource id in a source
 * view, and nulls them again on unbind. The constructor does every lookup at once; unbind may run
 * only once, because the held target is cleared on the first call.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.ott.smart.R;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.view.VerticalGridView;

public class IndexSelectionView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private IndexSelectionView target;

  @UiThread
  public IndexSelectionView_ViewBinding(IndexSelectionView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class; the quoted field name
    // goes into that message.
    target.mImgUpArrow = Utils.findRequiredViewAsType(source, R.id.img_up_arrow, "field 'mImgUpArrow'", ImageView.class);
    target.mImgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'mImgDownArrow'", ImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_circle_view, "field 'mLoadingView'", LoadingCircleView.class);
    target.mGridEpisodes = Utils.findRequiredViewAsType(source, R.id.grid_episodes, "field 'mGridEpisodes'", GridView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mRecycleTabs = Utils.findRequiredViewAsType(source, R.id.recycle_tabs, "field 'mRecycleTabs'", VerticalGridView.class);
    target.mRelativeContent = Utils.findRequiredViewAsType(source, R.id.relative_content, "field 'mRelativeContent'", RelativeLayout.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexSelectionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding itself no longer holds the view.
    this.target = null;

    // Nulling every field releases the child views even if the target stays referenced.
    target.mImgUpArrow = null;
    target.mImgDownArrow = null;
    target.mLoadingView = null;
    target.mGridEpisodes = null;
    target.mTvTotal = null;
    target.mRecycleTabs = null;
    target.mRelativeContent = null;
    target.mTvUpdate = null;
  }
}
