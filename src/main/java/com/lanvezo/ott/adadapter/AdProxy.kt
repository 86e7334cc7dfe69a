package com.lanvezo.ott.adadapter

import com.lanvezo.ott.adadapter.entity.ADTYPE
import com.lanvezo.ott.adadapter.implement.bestvmobile.BesTVMobile
import com.lanvezo.ott.adadapter.implement.bestvmobile.BesTVMobileSwitch
import com.lanvezo.ott.adadapter.implement.dump.Dump
import com.lanvezo.ott.adadapter.implement.pinyou.Pinyou
import com.lanvezo.ott.adadapter.implement.pinyou.PinyouSwitch

object AdProxy {

    private var worker :AdWorker = Dump()

    /**
     * Picks a worker on every call, checking the BesTVMobile switch before Pinyou and falling back
     * to Dump. The current instance is kept while its switch stays on, so a load and a later report
     * share worker state.
     */
    private fun getWorker() : AdWorker {

        worker = when {
            BesTVMobileSwitch.isAdOn() -> {
                worker as? BesTVMobile ?: BesTVMobile()
            }
            PinyouSwitch.isPinyouAdOn() -> {
                worker as? Pinyou ?: Pinyou()
            }

            else -> {
                worker as? Dump ?: Dump()
            }
        }
        return worker
    }

    fun loadAdContent(adType: ADTYPE, callBack: AdLoadListener) {
        // Shorter overloads pass empty strings for any codes or names left out.
        loadAdContent(adType, callBack, "", "", "")
    }

    fun loadAdContent(adType: ADTYPE, callBack: AdLoadListener, categoryCode: String, itemCode: String) {
        loadAdContent(adType, callBack, categoryCode, itemCode, "")
    }

    /**
     * @param adType         广告类型
     * @param callBack       加载监听回调
     * @param categoryCode   分类信息
     * @param itemCode       影片单集的id
     * @param programName    节目名称，不传递时为空字符串
     */
    fun loadAdContent(adType: ADTYPE, callBack: AdLoadListener,
                      categoryCode: String, itemCode: String, programName: String) {
        getWorker().loadAdvertising(adType, categoryCode, itemCode, programName, callBack)
    }

    /**
     * The answer depends on which ad switch is on at the time of the call.
     */
    fun checkAdFile(adFilePath: String): Boolean {
        return getWorker().checkAdFile(adFilePath)
    }

    /**
     * 上报广告开始播放接口
     * @param adType  广告类型
     * @param adID  广告id
     * @param itemCode 影片Id
     * @param categoryCode 类型
     */
    fun reportAdDisplayStart(adType: ADTYPE, adID: String, itemCode: String, categoryCode: String) {
        getWorker().reportADDisplayStart(adType, adID, itemCode, categoryCode)
    }

    fun reportAdDisplayFinish(adType: ADTYPE, adID:String) {
        // Omitted item, category, play time and exit type are reported as empty strings.
        reportAdDisplayFinish(adType, adID, "", "", "", "")
    }

    fun reportAdDisplayFinish(adType: ADTYPE, adID:String, itemCode:String) {
        reportAdDisplayFinish(adType, adID, itemCode, "", "", "")
    }

    fun reportAdDisplayFinish(adType: ADTYPE, adID:String, itemCode:String, categoryCode : String) {
        reportAdDisplayFinish(adType, adID, itemCode, categoryCode, "", "")
    }

    fun reportAdDisplayFinish(adType: ADTYPE, adID:String, itemCode:String, categoryCode : String,
                              ADPlayTime : String ,exitType : String ) {
        getWorker().reportADDisplayFinish(adType, adID, itemCode, categoryCode, ADPlayTime, exitType)
    }

    fun clearAdContentCache() {
        getWorker().clearResourceCache()
    }

}
