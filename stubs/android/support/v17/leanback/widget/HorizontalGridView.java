// Stand-in for the leanback library's HorizontalGridView (android.support.v17.leanback), which no
// registry here serves: only the members this app calls, built on the support RecyclerView. Items
// run left to right in numRows rows; the margins are the gaps between items and between rows.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalGridView extends RecyclerView {
    private int mHorizontalMargin;
    private int mVerticalMargin;

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                int rows = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                // No gap before the first column or above the first row.
                outRect.left = position >= rows ? mHorizontalMargin : 0;
                outRect.top = position % rows != 0 ? mVerticalMargin : 0;
            }
        });
    }

    public void setNumRows(int numRows) {
        ((GridLayoutManager) getLayoutManager()).setSpanCount(numRows);
    }

    public void setHorizontalMargin(int margin) {
        mHorizontalMargin = margin;
        invalidateItemDecorations();
    }

    public void setVerticalMargin(int margin) {
        mVerticalMargin = margin;
        invalidateItemDecorations();
    }
}
