/*
 * Adapts the MplusAdHelper SDK to the AdWorker interface. Loading initializes the SDK if needed,
 * maps the ADTYPE to an SDK ad type, serializes a FilterParam to JSON and starts a fetch whose
 * callbacks arrive in MobileAdListener. The listener hands the mapped results to the caller
 * through a weak reference, then calls reportRequest, which stores each ad by id in
 * loadedAdvertising and sends a request log. Display reporting sends SDK tracking events and a
 * display log. For pre-roll video it reads the entry stored at load time, so that ad's load must
 * have completed before its finish is reported.
 */
package com.lanvezo.ott.adadapter.implement.bestvmobile

import android.content.Context
import com.lanvezo.app.adsdk.AdMtr
import com.lanvezo.app.adsdk.AdTrackType
import com.lanvezo.app.adsdk.AdType
import com.lanvezo.app.adsdk.MplusAdHelper
import com.lanvezo.app.adsdk.MplusAdListener
import com.lanvezo.app.adsdk.util.AdFileExtractor
import com.lanvezo.ott.adadapter.AdLoadListener
import com.lanvezo.ott.adadapter.AdWorker
import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.entity.AdForReport
import com.lanvezo.ott.adadapter.entity.Advertising
import com.lanvezo.ott.adadapter.entity.ERRORTYPE
import com.lanvezo.ott.adadapter.entity.ErrorInfo
import com.lanvezo.ott.adadapter.entity.ParentInfo
import com.lanvezo.ott.adadapter.tools.ADLogReporter
import com.lanvezo.ott.adadapter.tools.ContentMapper
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference

class BesTVMobile : AdWorker {

    /**
     * Filled only by reportRequest and keyed by advertising id, so a repeated id overwrites the
     * earlier entry. Nothing in this class removes entries, and they are read only for VIDEO_PRE
     * display reports.
     */
    private val loadedAdvertising: HashMap<String, AdForReport> = hashMapOf()

    /**
     * Receives the loaded list, or an empty one after noAd. Example: ads "a" (15) and "b" (30)
     * give adNum 2, totalDuration 45 and adIds "ab", concatenated with no separator. An empty list
     * gives 0, 0 and "".
     */
    private fun reportRequest(adType: ADTYPE, categoryCode: String, itemCode: String, adList: List<Advertising>) {
        val adNum = adList.size
        var totalDuration = 0
        var adIds = ""
        adList.forEach {
            totalDuration += it.duration
            adIds += it.advertisingId
        }
        val reportList = adList.map {
            AdForReport(it.advertisingId, ParentInfo(adNum, totalDuration), it)
        }
        reportList.forEach {
            loadedAdvertising[it.advertisingId] = it
        }
        // Only these four types send a request log, and only VIDEO_PRE passes the summed duration.
        when (adType) {
            ADTYPE.APP_OPEN -> ADLogReporter.reportRequest(
                    1,
                    adIds,
                    adNum,
                    provider = TAG
            )

            ADTYPE.VIDEO_PRE -> ADLogReporter.reportRequest(
                    3,
                    adIds,
                    adNum,
                    "$totalDuration",
                    TAG,
                    itemCode,
                    categoryCode
            )

            ADTYPE.VIDEO_PAUSE -> ADLogReporter.reportRequest(
                    4,
                    adIds,
                    adNum,
                    provider = TAG,
                    itemCode = itemCode,
                    categoryCode = categoryCode
            )

            ADTYPE.SCREEN_SAVER -> ADLogReporter.reportRequest(
                    8,
                    adIds,
                    adNum,
                    provider = TAG
            )
        }
    }

    /**
     * 初始化SDK
     * 也可再次调用，如果加载广告之前SDK未初始化，则会尝试再次进行初始化
     */
    fun initSdk(context: Context) {
        LogUtils.showLog(TAG, "initSdk")
        // Failures in the config lookup or SDK init are caught and only printed, so a failed init
        // is retried by the next loadAdvertising call.
        try {
            val configProxy = ConfigProxy.getInstance()
            MplusAdHelper.initSdk(context, configProxy.tvid)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 清理SDK的广告资源缓存
     */
    override fun clearResourceCache() {
        MplusAdHelper.cleanCache(GlobalContext.getInstance().context)
    }

    /**
     * 加载广告
     */
    override fun loadAdvertising(
            adType: ADTYPE,
            categoryCode: String,
            itemCode: String,
            programName: String,
            resultListener: AdLoadListener
    ) {
        // The SDK is initialized lazily here on each load until it reports completion.
        if (!MplusAdHelper.isInitComplete()) {
            initSdk(GlobalContext.getInstance().context)
        }
        // SCREEN_SAVER, VIDEO_PAUSE and any other type all request AdType.Pause.
        val mobileAdType = when (adType) {
            ADTYPE.VIDEO_PRE -> AdType.PreVideo
            ADTYPE.APP_OPEN -> AdType.BootPage
            else -> AdType.Pause
        }
        val userProfile = AuthenProxy.getInstance().userProfile
        // Without a user profile, userGroup and userID become empty strings, which are
        // FilterParam's own defaults.
        val filterStr = JsonUtils.ObjToJson(
                FilterParam(
                        userGroup = userProfile?.userGroup ?: "",
                        userID = userProfile?.userID ?: "",
                        categoryCode = categoryCode,
                        itemCode = itemCode
                )
        )
        // The caller's listener is held weakly, so the pending SDK request does not keep it
        // reachable. If it has been collected, the result is dropped, but reportRequest still
        // runs.
        val mobileAdListener = MobileAdListener(
                adType,
                categoryCode,
                itemCode,
                this::reportRequest,
                WeakReference(resultListener)
        )
        LogUtils.showLog(TAG, "---> MplusAdHelper.startGet()")
        MplusAdHelper.startGet(
                GlobalContext.getInstance().context,
                mobileAdType,
                filterStr,
                mobileAdListener
        )
    }

    override fun reportADDisplayStart(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String) {
        try {
            // A failed Show track is printed and swallowed, so display start never throws from
            // here.
            MplusAdHelper.track(GlobalContext.getInstance().context, adID, AdTrackType.Show)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun reportADDisplayFinish(
            adType: ADTYPE,
            adID: String,
            itemCode: String,
            categoryCode: String,
            ADPlayTime: String,
            exitType: String
    ) {
        // Types other than VIDEO_PRE send Show again at finish, and every type then sends
        // CloseAuto.
        if (adType != ADTYPE.VIDEO_PRE) {
            MplusAdHelper.track(GlobalContext.getInstance().context, adID, AdTrackType.Show)
        }
        MplusAdHelper.track(GlobalContext.getInstance().context, adID, AdTrackType.CloseAuto)
        when (adType) {
            ADTYPE.APP_OPEN -> ADLogReporter.reportDisplay(
                    1,
                    adID,
                    1,
                    provider = TAG
            )

            ADTYPE.VIDEO_PAUSE -> ADLogReporter.reportDisplay(
                    4,
                    adID,
                    1,
                    provider = TAG,
                    itemCode = itemCode,
                    categoryCode = categoryCode
            )

            ADTYPE.SCREEN_SAVER -> ADLogReporter.reportDisplay(
                    8,
                    adID,
                    1,
                    provider = TAG
            )

            // The pre-roll log uses the ad's own duration plus the count and total duration
            // captured at load. If adID was never loaded through this instance, no display log is
            // sent.
            ADTYPE.VIDEO_PRE -> {
                val parent = loadedAdvertising[adID]
                if (parent != null) {
                    ADLogReporter.reportDisplay(
                            3,
                            adID,
                            parent.parentInfo.totalNum,
                            parent.adInfo.duration.toString(),
                            parent.parentInfo.totalDuration.toString(),
                            TAG,
                            itemCode,
                            categoryCode,
                            ADPlayTime,
                            exitType
                    )
                }
            }
        }
    }

    /**
     * Any Exception from the extractor makes the file count as invalid; other Throwables are not
     * caught here.
     */
    override fun checkAdFile(adFilePath: String): Boolean {
        return try {
            AdFileExtractor.check(adFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        private const val TAG = "BesTVMobile"
    }

    /**
     * Each instance serves one startGet call and is bound to that call's adType and codes, so
     * results are reported against them.
     */
    class MobileAdListener(
            private val adType: ADTYPE,
            private val categoryCode: String,
            private val itemCode: String,
            private val resultWorker: (adType: ADTYPE, categoryCode: String, itemCode: String, adList: List<Advertising>) -> Unit,
            private val superListener: WeakReference<AdLoadListener>
    ) : MplusAdListener {

        /**
         * The caller is notified before resultWorker stores the ads, so loadedAdvertising holds
         * them only after onLoadAdSuccess returns.
         */
        override fun gotPreVideoAd(resultList: List<AdMtr>) {
            LogUtils.showLog(TAG, "<--- MobileAdListener,gotPreVideoAd")
            val adList = resultList.map {
                ContentMapper.mapFromAdMtr(it)
            }
            superListener.get()?.onLoadAdSuccess(adType, adList)
            resultWorker.invoke(adType, categoryCode, itemCode, adList)
        }

        /**
         * The SDK's last error is only logged, while the caller gets SDK_LOAD_FAIL with an empty
         * message. reportRequest still runs with an empty list, so a request with zero ads is
         * logged.
         */
        override fun noAd() {
            LogUtils.showLog(TAG, "<--- MobileAdListener,noAd,error:${MplusAdHelper.getLastError()}")
            superListener.get()?.onLoadAdFail(adType, ErrorInfo(ERRORTYPE.SDK_LOAD_FAIL, ""))
            resultWorker.invoke(adType, categoryCode, itemCode, emptyList())
        }
    }
}
