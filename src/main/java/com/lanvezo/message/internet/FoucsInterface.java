package com.lanvezo.message.internet;

import android.view.View;

/**
 * What a screen hears from its focus frame (ZyFoucsAnimation): each focus change of the views it
 * watches, and the end of each move of the frame from one view to the next.
 */
public interface FoucsInterface {
    void FoucsEvent(View v, boolean hasFoucs);

    void TransEnd(View pv, View cv);
}
