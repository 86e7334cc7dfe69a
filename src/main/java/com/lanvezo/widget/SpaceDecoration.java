/*
 * RecyclerView decoration that only adds spacing. Each item gets half the space on both sides
 * along the chosen orientation, so neighbours are a full space apart and the list ends get half.
 */
package com.lanvezo.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    // 布局方式 LinearLayoutManager.HORIZONTAL  OR  LinearLayoutManager.VERTICAL
    private final int orientation;

    public SpaceDecoration(int space) {
        this(space, LinearLayoutManager.VERTICAL);
    }

    public SpaceDecoration(int space, int orientation) {
        this.mSpace = space;
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
            {
                Log.d("TitleItemDecoration", "getItemOffsets: "+ (mSpace / 2));
                // Integer halving drops an odd pixel: space 5 gives 2 per side and a gap of 4
                // between items.
                outRect.left = outRect.right = mSpace / 2;

                break;
            }
            case LinearLayoutManager.VERTICAL:
            // Any value other than HORIZONTAL is treated as vertical.
            default:
                outRect.top = outRect.bottom = mSpace / 2;
                break;

        }
    }
}
