/*
 * Immutable record of one advertisement's id, resource address and duration, plus a private
 * provider.
 */
package com.lanvezo.ott.adadapter.entity

data class Advertising(val advertisingId: String = "", // 广告id
                       val uri: String = "",   // 广告资源的地址
                       val duration: Int = 0,  // 广告时长
                       private val provider: String = ""  // 广告提供厂商
)
