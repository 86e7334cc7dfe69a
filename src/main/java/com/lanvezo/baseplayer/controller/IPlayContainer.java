package com.lanvezo.baseplayer.controller;

import android.view.SurfaceView;

import com.lanvezo.baseplayer.view.IBitRate;
import com.lanvezo.baseplayer.view.IPlayerControlBar;
import com.lanvezo.baseplayer.view.IPreAd;
import com.lanvezo.baseplayer.view.ITimeView;

/**
 * The screen a PlayController plays in: its video surface and overlays, and what it does at the
 * end, on an order and on leaving.
 */
public interface IPlayContainer {
    SurfaceView getMediaView();

    IPlayerControlBar getPlayerControlBar();

    IPreAd getPreAdView();

    ITimeView getTrySeeView();

    IBitRate getBitRateView();

    void onEnd();

    void onShowOrder();

    void finish();
}
