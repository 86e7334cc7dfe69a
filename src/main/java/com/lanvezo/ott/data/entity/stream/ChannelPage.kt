package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

/**
 * One page of the channels of a package; hasNext is above 0 when more pages follow.
 */
data class ChannelPage(
        val packageCode: String = "",
        val pageIndex: Int = 0,
        val hasNext: Int = 0,
        val channels: List<Channel> = emptyList()) : CacheUnit() {

    val parentCode: String
        get() = packageCode
}
