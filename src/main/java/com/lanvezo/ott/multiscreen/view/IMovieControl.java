/*
 * Marker control interface that adds nothing to IBaseControl.
 */
package com.lanvezo.ott.multiscreen.view;

import com.lanvezo.baseplayer.view.IBaseControl;

public interface IMovieControl extends IBaseControl {
}
