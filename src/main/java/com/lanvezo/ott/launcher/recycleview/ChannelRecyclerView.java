/*
 * Adds layout-space helpers to a TvRecyclerView for the channel list: two free-height measures and
 * top and bottom spans summed from dimension resources, all in pixels.
 */
package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.DisplayUtils;

public class ChannelRecyclerView extends TvRecyclerView {
    protected String TAG = "ChannelRecyclerView";

    public ChannelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 父容器在自身位移不变的情况下（margin不变），最大可用的自由高度=父容器高度-paddingTop-paddingBottom
     * @return      父容器自由空间高度
     */
    public int getFullFreeHeight(){
        // Based on screen height rather than the view's own height, so it does not depend on
        // layout having run; for example, a 1080 px screen with 40 px top and 20 px bottom padding
        // gives 1020.
        int freeHeight = DisplayUtils.getScreenHeight(getContext())
                - getPaddingTop()
                - getPaddingBottom();
        return freeHeight;
    }

    /**
     * 父容器的自由空间高度，包含容器内部去除padding之外可用空间
     */
    public int getInnerFreeHeight(){
        // getHeight() is 0 before the view is laid out, so this can be negative until then.
        int freeHeight = getHeight()
                - getPaddingTop()
                - getPaddingBottom();
        return freeHeight;
    }

    public int getTopSpan() {
        int topSpan = getResources().getDimensionPixelSize(R.dimen.channel_indicator_height)
                + getResources().getDimensionPixelSize(R.dimen.channel_indicator_margin_top)
                + getResources().getDimensionPixelSize(R.dimen.channel_list_margin_top);
        return topSpan;
    }

    public int getBottomSpan() {
        int bottomSpan = getResources().getDimensionPixelSize(R.dimen.channel_list_margin_bottom);
        return bottomSpan;
    }

}
