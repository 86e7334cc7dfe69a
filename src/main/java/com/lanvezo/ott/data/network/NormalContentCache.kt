package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.entity.ContentUnit
import com.lanvezo.ott.data.network.cacheinterface.IContentCache

/**
 * Keeps contents (positions, shortcuts) in DataCacheUtils' content map. Only ContentUnit contents
 * are kept; anything else is ignored.
 */
class NormalContentCache : IContentCache {
    override fun cacheContent(key: String, content: Any?) {
        if (content is ContentUnit) {
            DataCacheUtils.getInstance().addUnitContentToCache(key, content)
        }
    }

    override fun getContentFromCache(key: String): Any? {
        return DataCacheUtils.getInstance().getUnitContentFromCache(key)
    }
}
