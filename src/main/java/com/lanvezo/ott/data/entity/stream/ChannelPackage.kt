package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

/**
 * A package of TV channels; count is the number of channels in it.
 */
data class ChannelPackage(val code: String = "", val name: String = "", val count: Int = 0) : CacheUnit()
