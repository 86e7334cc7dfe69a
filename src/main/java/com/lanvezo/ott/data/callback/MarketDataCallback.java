package com.lanvezo.ott.data.callback;

/**
 * Receives the outcome of one MarketDataCache request: the data, or an error type.
 */
public interface MarketDataCallback<T> {
    void onReceiveMarketDataSuccess(T result);

    void onReceiveMarketDataFail(int errorType);
}
