/*
 * The constructor fills MoreView's content and "more" text views from the given view by id.
 * unbind() nulls both fields and drops the target, so a second unbind() throws
 * IllegalStateException.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;

/**
 * Binds the text and the "more" tag of a MoreView (layout moreview).
 */
public class MoreView_ViewBinding implements Unbinder {
  private MoreView target;

  @UiThread
  public MoreView_ViewBinding(MoreView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is absent or the view is not a TextView.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_more_content, "field 'mTvContent'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mTvMore = null;
  }
}
