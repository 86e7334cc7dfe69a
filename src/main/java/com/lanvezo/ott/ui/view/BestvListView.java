/*
 * ListView that, on KitKat and later, reports touch mode whenever it lacks focus. On regaining
 * focus it scrolls back to the checked item and places it at the px900 dimension offset from the
 * top.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lanvezo.ott.ui.R;

public class BestvListView extends ListView {

    public BestvListView(Context context) {
        super(context);
    }

    public BestvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BestvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInTouchMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        // Read before the framework handles the focus change; it is -1 when nothing is checked or
        // the choice mode is none.
        int lastSelectItem = getCheckedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // getDimensionPixelSize rounds the resource to whole pixels for the top offset.
            setSelectionFromTop(lastSelectItem, getContext().getResources().getDimensionPixelSize(R.dimen.px900));
        }
    }
}
