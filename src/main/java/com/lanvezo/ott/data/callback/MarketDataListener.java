package com.lanvezo.ott.data.callback;

/**
 * Told when the cached market rules change.
 */
public interface MarketDataListener {
    void onMarketDataChange();
}
