package com.lanvezo.ott.adadapter.tools

import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.qos.logs.AdUseQosLog
import com.lanvezo.ott.utils.LogUtils

object ADLogReporter {

    /**
     * 广告请求上报
     * @param adType        广告类型
     * @param adItemCodes   多个广告的ID，如果多个之间以英文分号分隔
     * @param adCount       广告的数量
     * @param adDurationSum 多个广告的总时长，分号分隔
     * @param provider      广告请求的广告供应商
     * @param itemCode      影片code
     * @param categoryCode  影片所属的分类code
     */
    fun reportRequest(adType: Int, adItemCodes: String, adCount :Int, adDurationSum: String = "", provider: String,
                      itemCode: String="", categoryCode: String="") {
        val log = AdUseQosLog()
        // adMethod 1 marks a request report; reportDisplay sends the same log type with 2.
        log.adMethod = 1
        log.adType = adType
        log.adContentCode = adItemCodes
        log.adCount = adCount
        log.adCountTime = adDurationSum
        log.adOperatorId = provider
        log.itemCode = itemCode
        log.categoryCode = categoryCode

        // When qosManagerProxy is null the report is dropped without any error.
        AdapterManager.getInstance().qosManagerProxy?.send(log)
    }

    /**
     * 广告展示上报
     * @param adType      广告类型
     * @param adItemCodes 多个广告以英文分号分隔
     * @param adCount     广告数量
     * @param adLength    正常播放的广告长度，多个以英文分号分隔
     * @param adLengthSum 总数，以英文分号分隔
     * @param provider    广告供应商
     * @param itemCode    影片code
     * @param categoryCode影片所属的分类code
     * @param ADPlayTime 广告播放时间
     * @param exitType 退出类型
     */
    fun reportDisplay(adType: Int, adItemCodes: String, adCount :Int, adLength: String="",
                      adLengthSum: String = "", provider: String,itemCode: String="",
                      categoryCode: String="", ADPlayTime:String = "", exitType:String=""){
        LogUtils.debug("Qos:ADLogReporter", "reportDisplay")
        val log = AdUseQosLog()
        // adMethod 2 marks a display report, as opposed to 1 for requests.
        log.adMethod = 2
        log.adType = adType
        log.adContentCode = adItemCodes
        log.adCount = adCount
        log.adDuration = adLength
        // The total goes into adCountTime, the same field reportRequest fills with adDurationSum.
        log.adCountTime = adLengthSum
        log.adOperatorId = provider
        log.adPlayTime = ADPlayTime
        log.adExitType = exitType
        log.itemCode = itemCode
        log.categoryCode = categoryCode

        AdapterManager.getInstance().qosManagerProxy?.send( log )
    }


}
