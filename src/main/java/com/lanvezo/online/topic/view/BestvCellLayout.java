package com.lanvezo.online.topic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The row of the topic live strip (OnlineLiveAlbumView fills it): it draws its shadow drawable
 * round the focused item, under it, and focus coming into the row from the right lands on its last
 * item, from anywhere else on its first.
 */
public class BestvCellLayout extends RelativeLayout {

    private Drawable mShadow;
    private int mFirstChildId = NO_ID;
    private int mLastChildId = NO_ID;
    private final Rect mFocusRect = new Rect();

    public BestvCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setShodawDrawable(Drawable shadow) {
        mShadow = shadow;
        invalidate();
    }

    public void setFirstChildId(int id) {
        mFirstChildId = id;
    }

    public void setLastChildId(int id) {
        mLastChildId = id;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View entry = findViewById(direction == FOCUS_LEFT ? mLastChildId : mFirstChildId);
        if (entry != null && entry.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View focused = getFocusedChild();
        if (mShadow != null && focused != null) {
            // The shadow reaches its padding beyond the item on each side.
            mShadow.getPadding(mFocusRect);
            mShadow.setBounds(focused.getLeft() - mFocusRect.left, focused.getTop() - mFocusRect.top,
                    focused.getRight() + mFocusRect.right, focused.getBottom() + mFocusRect.bottom);
            mShadow.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
