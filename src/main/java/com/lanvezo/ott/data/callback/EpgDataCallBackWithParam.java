package com.lanvezo.ott.data.callback;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * Receives the result of one OttDataManager request together with the original params the request
 * was made with, so replies to several requests made at once can be told apart.
 */
public interface EpgDataCallBackWithParam {
    void onReceiveEpgData(BesTVResult result, Object... params);
}
