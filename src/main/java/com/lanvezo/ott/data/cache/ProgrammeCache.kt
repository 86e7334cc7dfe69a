package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.network.cacheinterface.IProgrammeCache
import com.lanvezo.ott.utils.LogUtils

/**
 * Splits a server page of programmes (PageUnit.PAGES_PER_REQUEST caller pages) into caller pages
 * of the cached page size and keeps each in DataCacheUtils under its own page index.
 */
open class ProgrammeCache : IProgrammeCache {
    override fun cacheProgramme(key: String, pageIndex: Int, pageSize: Int, programme: Any?) {
        // A null or non-ItemResult programme throws at this cast.
        cacheItemResult(key, pageSize, programme as ItemResult)
    }

    override fun getProgrammeFromCache(key: String, pageIndex: Int, pageSize: Int): Any? {
        return DataCacheUtils.getInstance().getPageUnitDataFromCache(key, pageIndex, pageSize)
    }

    private fun cacheItemResult(key: String, cachePageSize: Int, itemResult: ItemResult) {
        LogUtils.debug(TAG, "cacheItemResult, key=$key")
        val items = itemResult.items ?: return
        // e.g. server page 2 with 45 items and cachePageSize 10 gives pages 6 to 10, the last
        // holding 5.
        val start = (itemResult.pageIndex - 1) * PageUnit.PAGES_PER_REQUEST + 1
        val cachePageCount = items.size / cachePageSize + if (items.size % cachePageSize == 0) 0 else 1
        for (i in 0 until cachePageCount) {
            val page = ItemResult()
            page.pageIndex = start + i
            page.pageSize = cachePageSize
            page.totalCount = itemResult.totalCount
            page.items = items.subList(i * cachePageSize, minOf((i + 1) * cachePageSize, items.size))
            page.count = page.items.size
            DataCacheUtils.getInstance().addPageUnitDataToCache(key, start + i, cachePageSize, page)
        }
    }

    companion object {
        private val TAG = "ProgrammeCache"
    }
}
