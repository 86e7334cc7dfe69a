/*
 * Adapts the Pinyou SDK to AdWorker. A load asks the SDK for creatives of the placement named
 * after the ad type, maps each one to an Advertising, answers the listener and then logs the
 * request through ADLogReporter under the provider "pinyou". Display start goes to the SDK's show
 * tracking, while display finish goes only to the local QoS log. File checks go to AdFileExtractor
 * and cache clearing to the SDK.
 */
package com.lanvezo.ott.adadapter.implement.pinyou

import com.ipinyou.ad.sdk.open.AdSdk
import com.ipinyou.ad.sdk.open.CreativeInfo
import com.ipinyou.ad.sdk.open.CreativeListener
import com.lanvezo.app.adsdk.util.AdFileExtractor
import com.lanvezo.ott.adadapter.AdLoadListener
import com.lanvezo.ott.adadapter.AdWorker
import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.ERRORTYPE
import com.lanvezo.ott.adadapter.entity.ErrorInfo
import com.lanvezo.ott.adadapter.tools.ADLogReporter
import com.lanvezo.ott.adadapter.tools.ContentMapper
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils

/**
 * Worker of the Pinyou ad SDK. The placement asked for is the ad type's name; creatives come back
 * as local files and are mapped with ContentMapper.mapFromCreative.
 */
class Pinyou : AdWorker {

    override fun loadAdvertising(adType: ADTYPE, categoryCode: String, itemCode: String, programName: String,
                                 resultListener: AdLoadListener) {
        LogUtils.showLog(TAG, "---> AdSdk.requestCreatives(),adType=$adType")
        // adType.name is the enum constant's name, for example VIDEO_PRE, and serves as the
        // placement.
        AdSdk.requestCreatives(GlobalContext.getInstance().context, adType.name, categoryCode, itemCode, programName,
                object : CreativeListener {
                    override fun onCreatives(creatives: List<CreativeInfo>) {
                        LogUtils.showLog(TAG, "<--- onCreatives,size=${creatives.size}")
                        val adList = creatives.map { ContentMapper.mapFromCreative(it) }
                        // The listener is answered before the request is logged, so an exception
                        // thrown from the listener skips the log.
                        resultListener.onLoadAdSuccess(adType, adList)
                        // Ad ids are joined with semicolons and durations summed. Two ads "a" and
                        // "b" of 15 and 30 give "a;b", count 2 and "45". An empty creative list
                        // still counts as success, with count 0 and duration "0".
                        ADLogReporter.reportRequest(qosAdType(adType), adList.joinToString(";") { it.advertisingId },
                                adList.size, adList.sumOf { it.duration }.toString(), PROVIDER, itemCode, categoryCode)
                    }

                    override fun onNoAd() {
                        LogUtils.showLog(TAG, "<--- onNoAd")
                        // A no-ad answer reaches the listener as SDK_LOAD_FAIL and is logged as a
                        // request with no ids, count 0 and duration "0".
                        resultListener.onLoadAdFail(adType, ErrorInfo(ERRORTYPE.SDK_LOAD_FAIL, ""))
                        ADLogReporter.reportRequest(qosAdType(adType), "", 0, "0", PROVIDER, itemCode, categoryCode)
                    }
                })
    }

    override fun reportADDisplayStart(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String) {
        AdSdk.trackShow(GlobalContext.getInstance().context, adID)
    }

    override fun reportADDisplayFinish(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String,
                                       ADPlayTime: String, exitType: String) {
        // Finish is recorded in the local log only; the SDK receives nothing at this point.
        ADLogReporter.reportDisplay(qosAdType(adType), adID, 1, provider = PROVIDER, itemCode = itemCode,
                categoryCode = categoryCode, ADPlayTime = ADPlayTime, exitType = exitType)
    }

    override fun checkAdFile(adFilePath: String): Boolean {
        return try {
            // Any exception from the check counts as an invalid file, so callers only ever get
            // true or false.
            AdFileExtractor.check(adFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun clearResourceCache() {
        AdSdk.clearCache(GlobalContext.getInstance().context)
    }

    companion object {
        private const val TAG = "Pinyou"
        private const val PROVIDER = "pinyou"

        /**
         * The ad type code of the ad QoS log, the same codes BesTVMobile reports.
         */
        private fun qosAdType(adType: ADTYPE): Int = when (adType) {
            // The when covers each ADTYPE constant and so needs no else branch. A new constant in
            // ADTYPE needs its own code here before this compiles.
            ADTYPE.APP_OPEN -> 1
            ADTYPE.VIDEO_PRE -> 3
            ADTYPE.VIDEO_PAUSE -> 4
            ADTYPE.SCREEN_SAVER -> 8
        }
    }
}
