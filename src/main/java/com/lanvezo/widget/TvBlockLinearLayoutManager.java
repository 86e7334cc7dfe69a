package com.lanvezo.widget;

import android.content.Context;
import android.view.View;

/**
 * TvLinearLayoutManager that keeps focus in the list at its two ends: moving back from the first
 * item or on from the last one along the list's orientation leaves focus where it is. Moves across
 * the orientation (left or right in a vertical list) are not blocked.
 */
public class TvBlockLinearLayoutManager extends TvLinearLayoutManager {

    public TvBlockLinearLayoutManager(Context context) {
        super(context);
    }

    public TvBlockLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int step = 0;
        if (getOrientation() == VERTICAL) {
            if (direction == View.FOCUS_UP) {
                step = -1;
            } else if (direction == View.FOCUS_DOWN) {
                step = 1;
            }
        } else {
            if (direction == View.FOCUS_LEFT) {
                step = -1;
            } else if (direction == View.FOCUS_RIGHT) {
                step = 1;
            }
        }
        if (getReverseLayout()) {
            step = -step;
        }
        View item = step != 0 ? findContainingItemView(focused) : null;
        if (item != null) {
            int position = getPosition(item);
            if ((step < 0 && position == 0) || (step > 0 && position == getItemCount() - 1)) {
                return focused;
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
