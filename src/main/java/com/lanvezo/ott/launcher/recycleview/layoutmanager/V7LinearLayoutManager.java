/*
 * A LinearLayoutManager for TvRecyclerView that moves key focus one adapter position at a time. It
 * keeps focus on the current item at either end of the list and scrolls forward first when the
 * next item is past the last visible one. A TvRecyclerView parent handles rectangle requests
 * itself.
 */
package com.lanvezo.ott.launcher.recycleview.layoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.launcher.recycleview.TvRecyclerView;

public class V7LinearLayoutManager extends LinearLayoutManager {

    public V7LinearLayoutManager(Context context) {
        super(context);
    }

    public V7LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public V7LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }


    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Hands off to the view's own rectangle request, which does not take focusedChildVisible.
        if(parent instanceof TvRecyclerView){
            return parent.requestChildRectangleOnScreen(child, rect, immediate);
        } else {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // The getPosition override below returns -1 for views without RecyclerView layout params,
        // which leaves the search to the default handling.
        int focusPosition = getPosition(focused);
        View ret;
        if(focusPosition == -1){
            ret = super.onInterceptFocusSearch(focused, direction);
        } else {
            int count = getItemCount();
            int lastVisibleItemPos =  findLastVisibleItemPosition();
            // Left and up step back one position, right and down step forward one, and other
            // directions keep the position.
            switch (direction){
                case View.FOCUS_LEFT:
                case View.FOCUS_UP:
                    focusPosition += -1;

                    break;
                case View.FOCUS_RIGHT:
                case View.FOCUS_DOWN:
                    focusPosition += 1;
                    break;
                default:
                    break;
            }

            // For example, with 10 items, pressing down on position 9 gives 10, so focus stays on
            // the current item instead of leaving the list.
            if(focusPosition < 0 || focusPosition >= count){
                // 越界时保持当前焦点
                ret = focused;
            } else {
                // Only forward moves scroll ahead, so that the target item is laid out before the
                // default search runs.
                if(focusPosition > lastVisibleItemPos){
                    scrollToPosition(focusPosition);
                }
                ret = super.onInterceptFocusSearch(focused, direction);
            }


        }

        return ret;
    }

    @Override
    public int getPosition(View view) {
        int ret;
        // Views that are not laid out by a RecyclerView count as position -1 instead of reaching
        // the superclass lookup.
        if(view.getLayoutParams() instanceof RecyclerView.LayoutParams){
            ret = super.getPosition(view);
        } else {
            ret = -1;
        }
        return ret;
    }
}
