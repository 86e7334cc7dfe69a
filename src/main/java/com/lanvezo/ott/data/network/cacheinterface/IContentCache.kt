package com.lanvezo.ott.data.network.cacheinterface

/**
 * A cache of single contents, keyed by key.
 */
interface IContentCache {
    fun cacheContent(key: String, content: Any?)

    fun getContentFromCache(key: String): Any?
}
