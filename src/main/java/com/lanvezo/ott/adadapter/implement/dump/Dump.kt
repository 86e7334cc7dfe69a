/*
 * Implements AdWorker with no provider behind it. Every load fails at once with AD_CLOSED and an
 * empty message, file checks always reject, and the report and cache calls do nothing.
 */
package com.lanvezo.ott.adadapter.implement.dump

import com.lanvezo.ott.adadapter.AdLoadListener
import com.lanvezo.ott.adadapter.AdWorker
import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.ERRORTYPE
import com.lanvezo.ott.adadapter.entity.ErrorInfo
import com.lanvezo.ott.utils.LogUtils

/**
 * The worker used while every ad switch is off: each load fails with AD_CLOSED, no ad file is
 * valid and nothing is reported.
 */
class Dump : AdWorker {

    override fun loadAdvertising(adType: ADTYPE, categoryCode: String, itemCode: String, programName: String,
                                 resultListener: AdLoadListener) {
        LogUtils.showLog(TAG, "loadAdvertising,ad is closed,adType=$adType")
        // The failure is delivered synchronously, before loadAdvertising returns, so the caller's
        // listener runs inside this call.
        resultListener.onLoadAdFail(adType, ErrorInfo(ERRORTYPE.AD_CLOSED, ""))
    }

    override fun reportADDisplayStart(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String) {
    }

    override fun reportADDisplayFinish(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String,
                                       ADPlayTime: String, exitType: String) {
    }

    override fun checkAdFile(adFilePath: String): Boolean {
        // Returning false makes every ad file count as invalid.
        return false
    }

    override fun clearResourceCache() {
    }

    companion object {
        private const val TAG = "Dump"
    }
}
