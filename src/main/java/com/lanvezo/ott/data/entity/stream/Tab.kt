package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

/**
 * One tab of the home screen; it points at the floor with the same code.
 */
data class Tab(val title: String = "", val pic: String = "", val floorCode: String = "") : CacheUnit()
