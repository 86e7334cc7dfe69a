package com.lanvezo.ott.data.cache

/**
 * cacheTime defaults to the creation moment in epoch milliseconds, for age checks.
 */
open class CacheUnit
/**
 * 单个缓存单元
 *
 * @param cacheTime 缓存时间
 */
(
        /**
         * 缓存时间
         */
        val cacheTime: Long = System.currentTimeMillis())
