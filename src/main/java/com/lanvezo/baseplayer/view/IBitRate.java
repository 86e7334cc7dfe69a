package com.lanvezo.baseplayer.view;

/**
 * The overlay that shows the download and play rates.
 */
public interface IBitRate extends IViewBase {
    void updateBitRate(int downloadRate, int playRate);
}
