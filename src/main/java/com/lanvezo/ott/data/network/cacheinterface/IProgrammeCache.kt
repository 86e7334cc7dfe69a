package com.lanvezo.ott.data.network.cacheinterface

/**
 * A cache of paged programme lists, keyed by key, page index and page size.
 */
interface IProgrammeCache {
    fun cacheProgramme(key: String, pageIndex: Int, pageSize: Int, programme: Any?)

    fun getProgrammeFromCache(key: String, pageIndex: Int, pageSize: Int): Any?
}
