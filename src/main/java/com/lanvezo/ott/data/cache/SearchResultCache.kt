package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.utils.LogUtils

/**
 * Splits a server page of search hits into caller pages, as ProgrammeCache does for programmes.
 * Every caller page keeps the hit categories of the server page.
 */
class SearchResultCache : ProgrammeCache() {
    override fun cacheProgramme(key: String, pageIndex: Int, pageSize: Int, programme: Any?) {
        // A null or non-SearchResult programme throws at this cast.
        cacheSearchResult(key, pageSize, programme as SearchResult)
    }

    private fun cacheSearchResult(key: String, cachePageSize: Int, searchResult: SearchResult) {
        LogUtils.debug(TAG, "cacheSearchResult, key=$key")
        val items = searchResult.items ?: return
        val start = (searchResult.pageIndex - 1) * PageUnit.PAGES_PER_REQUEST + 1
        val cachePageCount = items.size / cachePageSize + if (items.size % cachePageSize == 0) 0 else 1
        for (i in 0 until cachePageCount) {
            val page = SearchResult()
            page.pageIndex = start + i
            page.pageSize = cachePageSize
            page.totalCount = searchResult.totalCount
            page.subTypeFacets = searchResult.subTypeFacets
            page.items = items.subList(i * cachePageSize, minOf((i + 1) * cachePageSize, items.size))
            page.count = page.items.size
            DataCacheUtils.getInstance().addPageUnitDataToCache(key, start + i, cachePageSize, page)
        }
    }

    companion object {
        private val TAG = "SearchResultCache"
    }
}
