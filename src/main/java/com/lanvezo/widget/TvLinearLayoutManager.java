package com.lanvezo.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager for key-driven lists: it lays out one extra screen of items ahead, so the
 * item a key press moves to is usually there to take focus and the scroll to it is smooth.
 */
public class TvLinearLayoutManager extends LinearLayoutManager {

    public TvLinearLayoutManager(Context context) {
        super(context);
    }

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return getOrientation() == HORIZONTAL ? getWidth() : getHeight();
    }
}
