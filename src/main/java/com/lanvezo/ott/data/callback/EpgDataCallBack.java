package com.lanvezo.ott.data.callback;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * Receives the result of one OttDataManager request.
 */
public interface EpgDataCallBack {
    void onReceiveEpgData(BesTVResult result);
}
