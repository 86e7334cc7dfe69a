package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

/**
 * One page of the programmes of a channel; hasNext is above 0 when more pages follow.
 */
data class ProgramPage(
        val channelCode: String = "",
        val channelName: String = "",
        val channelTemplate: String = "",
        val pageIndex: Int = 0,
        val hasNext: Int = 0,
        val programs: List<Program> = emptyList()) : CacheUnit() {

    val parentCode: String
        get() = channelCode
}
