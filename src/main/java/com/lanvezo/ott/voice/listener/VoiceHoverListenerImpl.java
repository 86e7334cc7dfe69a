package com.lanvezo.ott.voice.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hover handling for views a pointer (air mouse, voice overlay) can point at: entering a view
 * moves the focus to it, so the focus frame follows the pointer.
 * Type 1 is for a view that takes focus itself. Type 2 is for a row of an AdapterView (a list or
 * grid row, which does not take focus itself): its list takes focus and selects the row.
 */
public class VoiceHoverListenerImpl implements View.OnHoverListener {
    public static final int TYPE_VIEW = 1;
    public static final int TYPE_ADAPTER_ITEM = 2;

    private final int mType;
    private boolean mFocusable = true;

    public VoiceHoverListenerImpl(int type) {
        mType = type;
    }

    /**
     * False leaves focus where it is on hover; the hover events then pass on unhandled.
     */
    public void setFocusable(boolean focusable) {
        mFocusable = focusable;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (!mFocusable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (mType == TYPE_ADAPTER_ITEM && v.getParent() instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) v.getParent();
                    int position = adapterView.getPositionForView(v);
                    if (position != AdapterView.INVALID_POSITION) {
                        adapterView.requestFocus();
                        adapterView.setSelection(position);
                    }
                } else {
                    // Focus is taken in touch mode too, and the view's own touch-mode setting is
                    // kept.
                    boolean focusableInTouchMode = v.isFocusableInTouchMode();
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    v.setFocusableInTouchMode(focusableInTouchMode);
                }
                return true;
            case MotionEvent.ACTION_HOVER_EXIT:
                return true;
            default:
                return false;
        }
    }
}
