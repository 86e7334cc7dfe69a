/*
 * Connects ChannelFloatView's five view fields to the child views of the inflated layout, and
 * clears them again on unbind.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.smart.R;

public class ChannelFloatView_ViewBinding implements Unbinder {
  private ChannelFloatView target;

  @UiThread
  public ChannelFloatView_ViewBinding(ChannelFloatView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, naming the field
    // in its message, so a layout without any of these five views fails at bind time.
    target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.simg_poster, "field 'mSwitchImageView'", SwitchImageView.class);
    target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.tv_program, "field 'mTvProgram'", TextView.class);
    target.mFrameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'mFrameContainer'", FrameLayout.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'mTvChannel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelFloatView target = this.target;
    // Unbinding works only once: target is cleared on the line below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchImageView = null;
    target.mTvProgram = null;
    target.mFrameContainer = null;
    target.mTvLabel = null;
    target.mTvChannel = null;
  }
}
