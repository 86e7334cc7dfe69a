/*
 * Clock view contract; clearMessageTask stops its pending update work.
 */
package com.lanvezo.ott.multiscreen.view;

import com.lanvezo.baseplayer.view.IViewBase;

public interface ITimeView extends IViewBase {
    void clearMessageTask();
}
