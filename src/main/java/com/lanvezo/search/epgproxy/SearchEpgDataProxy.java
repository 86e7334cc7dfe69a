package com.lanvezo.search.epgproxy;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;

/**
 * One search through the program's search source; once stopped, its late answers are dropped, so a
 * new search never shows an older one's results.
 */
public class SearchEpgDataProxy {
    private volatile boolean mStopped;

    public void searchProgram(SearchKeyParams params, final EpgDataCallBackWithParam callBack) {
        OttDataManager.INSTANCE.searchProgramme(params, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... tParams) {
                if (!mStopped) {
                    callBack.onReceiveEpgData(result, tParams);
                }
            }
        });
    }

    public void stopSearchProxyTask() {
        mStopped = true;
    }
}
