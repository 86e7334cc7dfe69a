/*
 * Receives the outcome of one ad load for a type: either the list of ads or the reason it failed.
 */
package com.lanvezo.ott.adadapter

import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.Advertising
import com.lanvezo.ott.adadapter.entity.ErrorInfo

/**
 * 广告加载回调：每次加载只回调其中之一
 */
interface AdLoadListener {

    fun onLoadAdSuccess(adType: ADTYPE, adList: List<Advertising>)

    fun onLoadAdFail(adType: ADTYPE, errorInfo: ErrorInfo)
}
