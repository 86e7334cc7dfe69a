/*
 * Binds the detail fragment's twelve view fields to views in its inflated layout, and later clears
 * them. The constructor looks up each field by its layout id under the given root view. unbind()
 * sets the same fields back to null, and it may run only once for each binding.
 */
package com.lanvezo.online.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;
import com.lanvezo.online.view.VideoDetailDescView;
import com.lanvezo.online.view.VideoDetailLinearLayout;
import com.lanvezo.online.view.VideoDetailPosterView;
import com.lanvezo.online.view.VideoDetailRecommendView;
import com.lanvezo.online.view.VideoDetailRowView;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

/**
 * Fills the detail fragment's view fields from its inflated layout, and clears them in unbind().
 */
public class VideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind() runs; null afterwards means the bindings have been cleared.
   */
  private VideoDetailFragment target;

  /**
   * Needs the inflated root as source, on the UI thread. Each lookup throws IllegalStateException
   * if its id is missing or the view has the wrong type, so a layout edit that drops or retypes a
   * view fails here, at bind time.
   */
  @UiThread
  public VideoDetailFragment_ViewBinding(VideoDetailFragment target, View source) {
    this.target = target;

    // The quoted field description is used only in that exception's message. It must match the
    // field's name if messages are to point at the right field.
    target.mScrollRoot = Utils.findRequiredViewAsType(source, R.id.fragment_detail_scroll_root, "field 'mScrollRoot'", ScrollView.class);
    target.mFrameRoot = Utils.findRequiredViewAsType(source, R.id.fragment_video_detail_container, "field 'mFrameRoot'", BestvFrameLayout.class);
    target.mLinearContainer = Utils.findRequiredViewAsType(source, R.id.fragment_video_detail_linear_container, "field 'mLinearContainer'", VideoDetailLinearLayout.class);
    target.mPosterView = Utils.findRequiredViewAsType(source, R.id.fragment_detail_poster_container, "field 'mPosterView'", VideoDetailPosterView.class);
    target.mSpotlightRow = Utils.findRequiredViewAsType(source, R.id.fragment_detail_spotlight_row_recyclerview_v, "field 'mSpotlightRow'", VideoDetailRowView.class);
    target.mStarRow = Utils.findRequiredViewAsType(source, R.id.fragment_detail_star_row_recyclerview, "field 'mStarRow'", VideoDetailRowView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.video_detail_middle_container, "field 'mDescView'", VideoDetailDescView.class);
    target.mRecommendView = Utils.findRequiredViewAsType(source, R.id.fragment_detail_r_v, "field 'mRecommendView'", VideoDetailRecommendView.class);
    target.mFrameDesc = Utils.findRequiredViewAsType(source, R.id.video_detail_desc_container, "field 'mFrameDesc'", FrameLayout.class);
    target.mNavSideBarView = Utils.findRequiredViewAsType(source, R.id.navSideBarView, "field 'mNavSideBarView'", NavSideBarView.class);
    target.mTvDescContent = Utils.findRequiredViewAsType(source, R.id.tv_desc_content, "field 'mTvDescContent'", TextView.class);
    target.mTvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_from_name, "field 'mTvDescTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // A second unbind() throws rather than silently doing nothing, so the fragment must call it
    // exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the old view tree. Any field added to
    // the constructor needs a matching line here.
    target.mScrollRoot = null;
    target.mFrameRoot = null;
    target.mLinearContainer = null;
    target.mPosterView = null;
    target.mSpotlightRow = null;
    target.mStarRow = null;
    target.mDescView = null;
    target.mRecommendView = null;
    target.mFrameDesc = null;
    target.mNavSideBarView = null;
    target.mTvDescContent = null;
    target.mTvDescTitle = null;
  }
}
