/*
 * Reports an instance expired once more than one hour has passed since its construction.
 */
package com.lanvezo.ott.data.entity

/**
 * 缓存内容，一小时过期
 */
open class ContentUnit {

    private var cacheStartTime: Long = System.currentTimeMillis()

    val isCacheExpired: Boolean get() {
        return System.currentTimeMillis() - cacheStartTime > 1000 * 60 * 60
    }

    companion object

}
