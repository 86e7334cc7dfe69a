package com.lanvezo.ott.setting.view.focus;

import android.view.View;

/**
 * Told by FocusAnimation of each focus change of the views it watches.
 */
public interface FocusInterface {

    void FoucsEvent(View v, boolean hasFoucs);
}
