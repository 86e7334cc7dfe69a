package com.lanvezo.ott.adadapter.entity

/**
 * 一次广告请求的汇总：广告数量与总时长（秒）
 */
data class ParentInfo(val totalNum: Int = 0,
                      val totalDuration: Int = 0)
