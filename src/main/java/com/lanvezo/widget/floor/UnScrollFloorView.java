/*
 * Places a floor's cells on the same column/row grid as the scrolling floor, but with no
 * horizontal offset, so the content never scrolls. Each child's left and right edges come from its
 * column and span; top and height come from the row heights above it and the rows it spans, with
 * spacing between rows.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.data.entity.stream.Floor;

public class UnScrollFloorView extends FloorView<Floor> {

    public UnScrollFloorView(Context context) {
        this(context, null);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnScrollFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View view = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();

            // Half the spacing is left before the first column, and each cell is its columns'
            // total width minus one spacing, e.g. 2 columns of 400 with spacing 30 give 830.
            final int left = layoutParams.getLeft() * (itemWidth + space) + space / 2;
            final int right = left + layoutParams.getCellWidth() * (itemWidth + space) - space;

            int top = 0;
            int height = 0;
            for (int j = 0; j < layoutParams.getTop() + layoutParams.getCellHeight(); j++) {
                if (j < layoutParams.getTop()) {
                    top += itemHeights[j];
                    top += space;
                } else if (j == layoutParams.getTop()) {
                    height = itemHeights[j];
                } else if (j < layoutParams.getTop() + layoutParams.getCellHeight()) {
                    height += itemHeights[j];
                    height += space;
                }
            }

            view.layout(left, top, right, top + height);
        }
    }
}
