package com.lanvezo.ott.adadapter.entity

/**
 * 为展示上报保存的广告：广告本身及其所属请求的汇总
 */
data class AdForReport(val advertisingId: String,
                       val parentInfo: ParentInfo,
                       val adInfo: Advertising)
