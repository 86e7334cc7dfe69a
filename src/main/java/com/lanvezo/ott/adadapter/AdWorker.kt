/*
 * Common contract of ad providers: load ads for a type and programme with the result delivered to
 * a listener, report display start and finish, validate an ad file and clear cached resources.
 */
package com.lanvezo.ott.adadapter

import com.lanvezo.ott.adadapter.entity.ADTYPE

/**
 * 广告供应商的适配接口，AdProxy 按广告开关选出其中一个实现
 */
interface AdWorker {

    fun loadAdvertising(adType: ADTYPE, categoryCode: String, itemCode: String, programName: String,
                        resultListener: AdLoadListener)

    fun reportADDisplayStart(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String)

    fun reportADDisplayFinish(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String,
                              ADPlayTime: String, exitType: String)

    fun checkAdFile(adFilePath: String): Boolean

    fun clearResourceCache()
}
