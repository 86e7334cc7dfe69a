package com.lanvezo.message.internet;

import android.view.View;

/**
 * A click on a view under the focus frame: the frame's move under way ends first, so that it
 * stands on the clicked view, then onZyClick handles the click.
 */
public abstract class ZyOnClickListener implements View.OnClickListener {
    private final ZyFoucsAnimation mAnimation;

    public ZyOnClickListener(ZyFoucsAnimation animation) {
        mAnimation = animation;
    }

    @Override
    public void onClick(View v) {
        mAnimation.StopAnim();
        onZyClick(v);
    }

    public abstract void onZyClick(View v);
}
