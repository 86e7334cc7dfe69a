package com.lanvezo.ott.data.utils

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.utils.LogUtils

/**
 * Puts the container (the category tree: each category code with its category item) into
 * DataCacheUtils: the items, each item's own category, and the first-level entries.
 */
class ContainerUtils {

    fun cacheContainer(result: BesTVResult) {
        LogUtils.debug(TAG, "cacheContainer, success=" + result.isSuccessed)
        if (!result.isSuccessed) {
            return
        }
        val container = result.resultObj as? Map<*, *> ?: return
        val itemMap = HashMap<String, CategoryItem>()
        for ((code, item) in container) {
            if (code is String && item is CategoryItem) {
                itemMap[code] = item
                item.category?.let { DataCacheUtils.getInstance().putCategoryToCache(code, it) }
                item.categoryEntries?.let { DataCacheUtils.getInstance().setCategoryEntryList(it) }
            }
        }
        DataCacheUtils.getInstance().initCategoryItemMap(itemMap)
    }

    companion object {
        private const val TAG = "ContainerUtils"
    }
}
