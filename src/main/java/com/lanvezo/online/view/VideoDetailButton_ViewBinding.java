/*
 * Binds the two views of VideoDetailButton from its layout by id, each required to exist and to
 * have the expected type, and clears them again on unbind.
 */
package com.lanvezo.online.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.online.R;

public class VideoDetailButton_ViewBinding implements Unbinder {
  private VideoDetailButton target;

  @UiThread
  public VideoDetailButton_ViewBinding(VideoDetailButton target, View source) {
    this.target = target;

    target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.video_button_icon, "field 'mImageIcon'", ImageView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.video_button_text, "field 'mTvText'", TextView.class);
  }

  /**
   * Works only once: a second call throws, because the target was already cleared by the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoDetailButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageIcon = null;
    target.mTvText = null;
  }
}
