/*
 * Splits one album-list response into several smaller cached pages. Later reads at the cache page
 * size can then be served from DataCacheUtils without another request.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.utils.LogUtils

class AlbumListCache : ProgrammeCache() {
    override fun cacheProgramme(key: String, pageIndex: Int, pageSize: Int, programme: Any?) {
        // A non-AlbumListResult programme throws at this cast.
        cacheAlbumList(key, pageSize, programme as AlbumListResult?)
    }

    private fun cacheAlbumList(key: String, cachePageSize: Int, albumListResult: AlbumListResult?) {
        LogUtils.debug(TAG, "cacheAlbumList, key=$key")
        // A null response caches nothing.
        if (albumListResult == null)
            return
        // 每个原页面对应 5 个缓存页面
        val start = (albumListResult.pageIndex - 1) * PageUnit.PAGES_PER_REQUEST + 1
        //本次需要缓存的数量为原页面的数量除以缓存时的页面大小
        val cachePageCount = albumListResult.count / cachePageSize + if (albumListResult.count % cachePageSize == 0) 0 else 1
        //获取到的该页数据
        val albumList = albumListResult.albums
        // With count 23 and cachePageSize 10, 23/10 gives 2, plus 1 for the remainder, so 3 cache
        // pages hold albums 0–9, 10–19 and 20–22. With P as PageUnit.PAGES_PER_REQUEST, response
        // page 2 writes cache pages P+1 to P+3.
        for (i in 0 until cachePageCount) {
            //新建一个Programme缓存至本地
            val albumListForCache = AlbumListResult()
            //当前的页码
            albumListForCache.pageIndex = start + i
            //缓存时的页面大小
            albumListForCache.pageSize = cachePageSize
            //总数量
            albumListForCache.totalCount = albumListResult.totalCount
            //如果是该组最后一页
            if (i == cachePageCount - 1) {
                // The last cache page takes all remaining albums, so its count may be below
                // cachePageSize.
                albumListForCache.albums = albumList.subList(i * cachePageSize, albumList.size)
                albumListForCache.count = albumList.size - i * cachePageSize
            } else {
                albumListForCache.albums = albumList.subList(i * cachePageSize, (i + 1) * cachePageSize)
                albumListForCache.count = cachePageSize
            }
            DataCacheUtils.getInstance().addPageUnitDataToCache(key, start + i, cachePageSize, albumListForCache)
        }
    }

    companion object {
        private val TAG = "AlbumListCache"
    }
}
