/*
 * Cover view contract; showUp shows only the upper cover.
 */
package com.lanvezo.ott.multiscreen.view;

import com.lanvezo.baseplayer.view.IViewBase;

public interface IUpDownCoverView extends IViewBase {

    void showUp();
}
