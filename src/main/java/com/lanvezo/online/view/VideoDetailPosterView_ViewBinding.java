/*
 * Wires the eight child views of a VideoDetailPosterView (the poster, four corner labels and the
 * episode tip views) into its fields as soon as the binding is built from a source view, and
 * clears them in unbind. The constructor keeps the target so that unbind can find it again. unbind
 * can succeed only once, because it nulls the stored target and a second call then throws.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;

/**
 * Binds the poster, its four corner marks and the episode tips of a VideoDetailPosterView.
 */
public class VideoDetailPosterView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private VideoDetailPosterView target;

  @UiThread
  public VideoDetailPosterView_ViewBinding(VideoDetailPosterView target, View source) {
    this.target = target;

    // Each lookup is required. Butter Knife's findRequiredViewAsType throws if source has no view
    // with that id or the view has another class, and its message names the field.
    target.mLinearUpdate = Utils.findRequiredViewAsType(source, R.id.linear_tips_update, "field 'mLinearUpdate'", LinearLayout.class);
    target.mLabelBottomLeft = Utils.findRequiredViewAsType(source, R.id.label_bottom_left, "field 'mLabelBottomLeft'", ImageView.class);
    target.mLabelBottomRight = Utils.findRequiredViewAsType(source, R.id.label_bottom_right, "field 'mLabelBottomRight'", ImageView.class);
    target.mLabelTopLeft = Utils.findRequiredViewAsType(source, R.id.label_top_left, "field 'mLabelTopLeft'", ImageView.class);
    target.mLabelTopRight = Utils.findRequiredViewAsType(source, R.id.label_top_right, "field 'mLabelTopRight'", ImageView.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'mPoster'", ImageView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_tips_total, "field 'mTvTotal'", TextView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_tips_update, "field 'mTvUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailPosterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields means any later unbind fails the check
    // above instead of clearing twice.
    this.target = null;

    target.mLinearUpdate = null;
    target.mLabelBottomLeft = null;
    target.mLabelBottomRight = null;
    target.mLabelTopLeft = null;
    target.mLabelTopRight = null;
    target.mPoster = null;
    target.mTvTotal = null;
    target.mTvUpdate = null;
  }
}
