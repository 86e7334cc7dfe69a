package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.cache.CacheUnit

/**
 * The normal floors of the home screen with their tabs, background and logos.
 */
data class HomeScreen(
        val bgPic: String = "",
        val logos: List<Logo> = emptyList(),
        val tabs: List<Tab> = emptyList(),
        val floors: List<Floor> = emptyList()) : CacheUnit()
