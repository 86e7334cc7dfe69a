package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.jx.JxCategory
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxChannel
import com.lanvezo.ott.data.entity.jx.JxChannelMap

/**
 * Memory cache of the live (Jx) channels and categories. An entry is valid for CACHE_PERIOD_MS
 * after it was cached; a lookup answers only when every code asked for has a valid entry.
 */
object JxOttCache {
    private const val CACHE_PERIOD_MS = 10 * 60 * 1000L

    private val channels = HashMap<String, Pair<Long, JxChannel>>()
    private val categories = HashMap<String?, Pair<Long, JxCategory>>()

    @Synchronized
    fun cacheChannel(channelMap: JxChannelMap) {
        val now = System.currentTimeMillis()
        channelMap.forEach { (code, channel) -> channels[code] = Pair(now, channel) }
    }

    @Synchronized
    fun cacheCategory(categoryMap: JxCategoryMap) {
        val now = System.currentTimeMillis()
        categoryMap.forEach { (code, category) -> categories[code] = Pair(now, category) }
    }

    /**
     * The cached channels of all the codes, or null when one of them is missing or stale.
     */
    @Synchronized
    fun getChannelCache(channelCodes: List<String>): JxChannelMap? {
        val result = JxChannelMap()
        for (code in channelCodes) {
            val entry = channels[code]?.takeIf { isValid(it.first) } ?: return null
            result[code] = entry.second
        }
        return result
    }

    /**
     * The cached categories of all the codes, or null when one of them is missing or stale.
     */
    @Synchronized
    fun getCategoryCache(categoryCodes: List<String>): JxCategoryMap? {
        val result = JxCategoryMap()
        for (code in categoryCodes) {
            val entry = categories[code]?.takeIf { isValid(it.first) } ?: return null
            result[code] = entry.second
        }
        return result
    }

    private fun isValid(cacheTime: Long): Boolean {
        return System.currentTimeMillis() - cacheTime < CACHE_PERIOD_MS
    }
}
